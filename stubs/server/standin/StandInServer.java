/*
 * Stand-in for every server the app names (ip-api.com, the calculator's API and data hosts, the
 * update manifest and the store listing), which can't be had here. It answers by path, whatever
 * the host, on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, TLS 1.2); the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts points the host names at this machine. Answers are computed
 * from the request and from the files in stubs/data: settings.properties (location, versions),
 * data.json (drugs, states, banner) and prices.json (pharmacies, unit prices, promo codes); the
 * questionnaire is the app's bundled src/main/assets/FDC.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer implements AutoCloseable {

    /** Every request, as "METHOD host path body", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** stubs/data/settings.properties, loaded at start; a test may change a value. */
    public final Properties settings = new Properties();

    private final Path data = Paths.get("stubs", "data");
    private final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final HttpsServer https;

    public StandInServer() throws Exception {
        try (Reader in = Files.newBufferedReader(data.resolve("settings.properties"))) {
            settings.load(in);
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("local.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        kmf.init(keyStore, password);
        // the JDK's own provider, whatever Robolectric installs
        final SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParameters = ssl.getDefaultSSLParameters();
                // TLS 1.2 only: Ion's handshake stalls on the JDK's TLS 1.3 flight
                sslParameters.setProtocols(new String[]{"TLSv1.2"});
                params.setSSLParameters(sslParameters);
            }
        });
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + " "
                + exchange.getRequestURI() + " " + body);
        Map<String, String> form = parseForm(body);
        form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        String type = "application/json";
        String answer;
        int status = 200;
        try {
            switch (path) {
                case "/json":
                    answer = location().toString();
                    break;
                case "/v1.0/data.json":
                    answer = read(data.resolve("data.json"));
                    break;
                case "/v1.0/patient.json":
                    answer = read(Paths.get("src", "main", "assets", "FDC.json"));
                    break;
                case "/v1.0/api.php":
                    answer = prices(form).toString();
                    break;
                case "/update/update.json":
                    answer = update().toString();
                    break;
                case "/v1.0/login.php":
                    answer = issueCode(new JSONObject(form.get("data"))).toString();
                    break;
                case "/v1.0/check_otp.php":
                    answer = checkCode(new JSONObject(form.get("data"))).toString();
                    break;
                case "/v1.0/user.php":
                    answer = new JSONObject().put("status", true).put("device_token", form.get("device_token")).toString();
                    break;
                case "/v1.0/contact_us.php":
                    answer = new JSONObject().put("status", true)
                            .put("message", "Thank you, " + form.get("name") + ". We will get back to you soon.").toString();
                    break;
                case "/store/apps/details":
                    type = "text/html";
                    answer = "<html><body><div itemprop=\"softwareVersion\"> " + settings.getProperty("store.version")
                            + " </div></body></html>";
                    break;
                default:
                    status = 404;
                    answer = "{\"error\":\"not found\"}";
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * ip-api's /json places the address the request comes from, while this answer comes from
     * settings for every caller and ignores any fields query parameter.
     */
    private JSONObject location() throws JSONException {
        if ("fail".equals(settings.getProperty("location.status"))) {
            // ip-api's answer for an address it can't place: no location fields
            return new JSONObject().put("status", "fail").put("message", "reserved range");
        }
        // A real ip-api success answer also carries fields such as country, countryCode, timezone
        // and query, but this one holds only status, city, regionName, zip, lon and lat.
        return new JSONObject().put("status", "success")
                .put("city", settings.getProperty("location.city"))
                .put("regionName", settings.getProperty("location.regionName"))
                .put("zip", settings.getProperty("location.zip"))
                .put("lon", Double.parseDouble(settings.getProperty("location.lon")))
                .put("lat", Double.parseDouble(settings.getProperty("location.lat")));
    }

    private JSONObject update() throws JSONException {
        JSONObject android = new JSONObject().put("version", settings.getProperty("update.version"))
                .put("title", settings.getProperty("update.title"))
                .put("message", settings.getProperty("update.message"));
        JSONObject entry = new JSONObject().put("app_id", "com.garvavan.fdccalc").put("android", android);
        return new JSONObject().put("update", new JSONArray().put(entry));
    }

    /**
     * For each pharmacy that ships to the form's state, one item for each "*_qty" field it prices
     * (price = unit price x quantity), a discount line for a known promo code, and the total.
     */
    private JSONObject prices(Map<String, String> form) throws IOException, JSONException {
        JSONObject table = new JSONObject(read(data.resolve("prices.json")));
        JSONObject products = table.getJSONObject("products");
        String state = form.get("state");
        String promoCode = form.containsKey("promo_code") ? form.get("promo_code").trim().toLowerCase(Locale.US) : "";
        JSONArray pharmacies = new JSONArray();
        JSONObject answer = new JSONObject().put("pharmacy", pharmacies);
        if (!promoCode.isEmpty() && !table.getJSONObject("promo_codes").has(promoCode)) {
            return answer.put("alert", "The promo code " + promoCode + " is not valid.");
        }
        int percent = promoCode.isEmpty() ? 0 : table.getJSONObject("promo_codes").getInt(promoCode);
        JSONArray all = table.getJSONArray("pharmacies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject pharmacy = all.getJSONObject(i);
            if (!pharmacy.getJSONArray("states").toString().contains("\"" + state + "\"")) {
                continue;
            }
            JSONObject unitPrices = pharmacy.getJSONObject("prices");
            JSONArray items = new JSONArray();
            double total = 0;
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (!field.getKey().endsWith("_qty") || !unitPrices.has(field.getKey())) {
                    continue;
                }
                double qty;
                try {
                    qty = Double.parseDouble(field.getValue());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (qty <= 0) {
                    continue;
                }
                double price = unitPrices.getDouble(field.getKey()) * qty;
                JSONObject product = products.getJSONObject(field.getKey());
                items.put(new JSONObject().put("drug", product.getString("drug")).put("type", product.getString("type"))
                        .put("qty", qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty))
                        .put("price", money(price)));
                total += price;
            }
            if (items.length() == 0) {
                continue;
            }
            if (percent > 0) {
                double discount = Math.round(total * percent) / 100.0;
                items.put(new JSONObject().put("drug", "Promo code " + promoCode).put("type", percent + "% off")
                        .put("qty", "").put("price", money(-discount)));
                total -= discount;
            }
            pharmacies.put(new JSONObject().put("name", pharmacy.getString("name"))
                    .put("phone", pharmacy.getString("phone")).put("fax", pharmacy.getString("fax"))
                    .put("service", pharmacy.getJSONArray("service")).put("hours", pharmacy.getString("hours"))
                    .put("address", pharmacy.getString("address")).put("last_updated", pharmacy.getString("last_updated"))
                    .put("message", pharmacy.getString("message")).put("item", items).put("total", money(total)));
        }
        if (pharmacies.length() == 0) {
            answer.put("alert", "No pharmacy ships these medications to " + state + ".");
        }
        return answer;
    }

    private JSONObject issueCode(JSONObject request) throws JSONException {
        String number = request.getString("mobile_number");
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        issuedCodes.put(number, code);
        System.out.println("stand-in server: verification code for " + number + " is " + code);
        return new JSONObject().put("status", true).put("otp", code)
                .put("message", "A verification code was sent to " + number + ".");
    }

    private JSONObject checkCode(JSONObject request) throws JSONException {
        String code = issuedCodes.get(request.getString("mobile_number"));
        if (code != null && code.equals(request.getString("otp"))) {
            return new JSONObject().put("status", true).put("message", "Verified.");
        }
        return new JSONObject().put("status", false).put("message", "The verification code is not valid.");
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** Sorted, so that items come back in a fixed order. */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new TreeMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
