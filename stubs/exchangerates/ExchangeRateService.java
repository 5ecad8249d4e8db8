/*
 * Stand-in for the exchange-rate service (openexchangerates.org) that the USD→UGX and UGX→USD keys
 * read their rates from, which can't be reached from these machines. It answers GET
 * /api/latest.json (the query is ignored) on 127.0.0.1 with {"base":"USD","rates":{...}} built
 * from the rates it was started with; started with none, it answers an error with no "rates".
 *
 * Run it alone:  java stubs/exchangerates/ExchangeRateService.java PORT [CODE=RATE ...]
 * e.g.           java stubs/exchangerates/ExchangeRateService.java 8080 UGX=3700 EUR=0.92
 * then point the app's setting Utility.PREFERENCES.PREF_KEY_SETTINGS_RATES_URL at the URL it prints.
 */
package exchangerates;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ExchangeRateService {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /** Starts serving the given rates (USD to each code) on 127.0.0.1 at the port, 0 for any free one. */
    public ExchangeRateService(int port, Map<String, Double> rates) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/latest.json", exchange -> {
            requests.incrementAndGet();
            byte[] body = reply(rates).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String reply(Map<String, Double> rates) {
        if (rates.isEmpty()) {
            return "{\"error\":true,\"status\":503,\"message\":\"no_rates\"}";
        }
        StringBuilder json = new StringBuilder("{\"base\":\"USD\",\"rates\":{");
        String separator = "";
        for (Map.Entry<String, Double> rate : rates.entrySet()) {
            json.append(separator).append('"').append(rate.getKey()).append("\":").append(rate.getValue());
            separator = ",";
        }
        return json.append("}}").toString();
    }

    /** The URL that the app's rates setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/latest.json?app_id=STAND_IN";
    }

    /** How many requests it has answered. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Map<String, Double> rates = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] rate = args[i].split("=", 2);
            rates.put(rate[0], Double.valueOf(rate[1]));
        }
        System.out.println(new ExchangeRateService(Integer.parseInt(args[0]), rates).url());
    }
}
