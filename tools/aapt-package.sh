#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (v1) and puts the AARs' classes on the class path.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin unpacked the AARs.
#   $1 = project basedir   $2 = build directory (target)   $3 = framework-res.apk
set -euo pipefail
BASE=$1; OUT=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aars; TAARS=$OUT/test-aars
GEN=$OUT/generated-sources/aapt
command -v aapt >/dev/null || { echo "aapt not found: run apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: run apt-get install -y android-framework-res" >&2; exit 1; }

xjar() { # extract jar $1 into dir $2
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
# 1. classes.jar (+ libs/*.jar) of every AAR -> target/classes (main) or target/test-classes (test scope)
mkdir -p "$OUT/classes" "$OUT/test-classes"
# maven-dependency-plugin copied the .aar files to target/aar-files/{main,test}; unpack each into its own dir
for scope in main test; do
  dest=$AARS; [ $scope = test ] && dest=$TAARS
  rm -rf "$dest"; mkdir -p "$dest"
  for a in "$OUT/aar-files/$scope"/*.aar; do
    [ -f "$a" ] || continue
    # test-scope copy also holds the main AARs: keep only the test-only ones
    [ $scope = test ] && [ -f "$OUT/aar-files/main/$(basename "$a")" ] && continue
    n=$(basename "$a" .aar); mkdir -p "$dest/$n"; xjar "$a" "$dest/$n"
  done
done
for d in "$AARS"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && xjar "$j" "$OUT/classes"; done
done
if [ -d "$TAARS" ]; then
  for d in "$TAARS"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && xjar "$j" "$OUT/test-classes"; done
  done
fi

# 2. make newer (aapt2-era) library value files digestible for aapt v1
#    - <id name="x"/>                      -> <item type="id" name="x"/>
#    - <attr name="android:x" format=".."/> -> <attr name="android:x"/>  (aapt v1: "already been defined")
find "$AARS" -path '*/res/values*/*.xml' -print0 | xargs -0 -r perl -pi -e '
  s/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
  s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
  s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;'
#    - aapt v1 cannot resolve forward @id/ references inside library layouts: declare every library id up front
mkdir -p "$OUT/aapt-extra-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$AARS"/*/res 2>/dev/null | sed 's/.*id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$OUT/aapt-extra-res/values/aar_ids.xml"

# 3. aapt package: app res first (wins), then every AAR's res as overlay
RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "${d%/}/res")
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "${d%/}/assets")
  # an R class only for libraries that use one (AAR convention: non-empty R.txt; no R.txt at all -> keep)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then PKGS+=("$p"); fi
done
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/aapt"
RES_ARGS+=(-S "$OUT/aapt-extra-res")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
COMMON=(--auto-add-overlay --no-version-vectors --no-crunch -M "$BASE/src/main/AndroidManifest.xml" -I "$FW")

# 3a. pass 1 (no pinning): learn every resource's real name and each type's entry count
aapt package -f "${COMMON[@]}" "${RES_ARGS[@]}" -F "$OUT/aapt/pass1.ap_"
aapt dump resources "$OUT/aapt/pass1.ap_" > "$OUT/aapt/pass1-resources.txt"

# 3b. public.xml (+ id declarations) from the committed R.java files
mkdir -p "$OUT/aapt-pin-res/values"
java "$BASE/tools/PinIds.java" "$OUT/aapt/pass1-resources.txt" \
  "$OUT/aapt-pin-res/values/public.xml" "$OUT/aapt-pin-res/values/pinned_ids.xml" \
  "$BASE/src/main/java/com/garvavan/fdccalc/R.java" \
  "$BASE/src/main/java/androidx/recyclerview/R.java" \
  "$BASE/src/main/java/androidx/cardview/R.java"

# 3c. pass 2: the real package, ids pinned
set -x
aapt package -f -m "${COMMON[@]}" "${RES_ARGS[@]}" -S "$OUT/aapt-pin-res" "${ASSET_ARGS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" --output-text-symbols "$OUT/aapt" \
  -F "$OUT/aapt/resources.ap_"
set +x

# 4. the project commits its own R for these packages: drop the generated ones
rm -f "$GEN/com/garvavan/fdccalc/R.java" "$GEN/androidx/recyclerview/R.java" "$GEN/androidx/cardview/R.java"

# 5. every committed id that this build defines must keep its value
java "$BASE/tools/CheckIds.java" "$OUT/aapt/R.txt" \
  "$BASE/src/main/java/com/garvavan/fdccalc/R.java" \
  "$BASE/src/main/java/androidx/recyclerview/R.java" \
  "$BASE/src/main/java/androidx/cardview/R.java"
