/*
 * Parses dotted numeric version strings such as "1.10.2" into an int array and orders them part by
 * part, treating missing trailing parts as zero. As a result "1.10" is newer than "1.9", and "1.0"
 * equals "1". Construction rejects null and anything other than digit groups separated by single
 * dots.
 */
package com.garvavan.fdccalc;

import android.text.TextUtils;

import java.util.Arrays;

public class Version implements Comparable < Version > {

    /**
     * Components in order, from left to right; the format check guarantees at least one.
     */
    private int[] parts;

    /** @param version A string of the form "x[.y]*"
     */
    public Version(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // The pattern makes every split piece a non-empty run of digits, although a piece too
        // large for an int still makes parseInt throw.
        if (!version.matches("^[0-9]+(\\.[0-9]+)*$"))
            throw new IllegalArgumentException("Invalid version format");
        String[] parts_str = version.split("\\.");
        parts = new int[parts_str.length];
        for (int i = 0; i < parts_str.length; i++)
            parts[i] = Integer.parseInt(parts_str[i]);
    }

    @Override
    public String toString() {
        String[] parts_str = new String[parts.length];
        for (int i = 0; i < parts.length; i++)
            parts_str[i] = String.valueOf(parts[i]);
        return TextUtils.join( ".", parts_str);
    }

    public static int compare(Version version1, Version version2) {
        if (version1 == version2) return 0;
        if (version1 == null) return -1;
        if (version2 == null) return 1;
        int x = 0, y = 0;
        int max_l = Math.max(version1.parts.length, version2.parts.length);
        for (int i = 0; i < max_l; i++) {
            x = i < version1.parts.length ? version1.parts[i] : 0;
            y = i < version2.parts.length ? version2.parts[i] : 0;
            if (x < y) return -1;
            if (x > y) return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Version version) {
        return compare(this, version);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality follows compare, so Version("1.0") equals Version("1") even though their part
        // arrays differ in length.
        return (obj instanceof Version) && equals(this, (Version)obj);
    }

    /**
     * Equal versions hash alike: trailing zero parts are left out, as compare ignores them.
     */
    @Override
    public int hashCode() {
        int length = parts.length;
        while (length > 1 && parts[length - 1] == 0)
            length--;
        return Arrays.hashCode(Arrays.copyOf(parts, length));
    }

    public static boolean equals(Version version1, Version version2) {
        if (version1 == version2) return true;
        if (version1 == null) return false;
        if (version2 == null) return false;
        return compare(version1, version2) == 0;
    }
}
