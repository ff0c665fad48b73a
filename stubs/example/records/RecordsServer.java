// Stand-in for the records server, which can't be had here: the JDK's HTTP server on 127.0.0.1,
// answering /php/TE_GET.php, /php/TE_INS.php and /php/TE_UPD.php on the POSTed form fields, with
// the records kept in memory per username.
package example.records;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordsServer {
    /** The figures of a record, named as the app posts them and reads them back. */
    private static final String[] FIGURES = {"PJ", "PG", "PP", "CPtoTot", "MPtoTot", "MejCPto", "MejMPto",
            "MejTmp", "PerTmp", "MejMov", "PerMov"};

    private final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
    private final HttpServer server;

    private RecordsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/php/TE_GET.php", exchange -> answer(exchange, get(form(exchange))));
        server.createContext("/php/TE_INS.php", exchange -> {
            Map<String, String> record = form(exchange);
            records.put(record.get("username"), record);
            answer(exchange, "1");
        });
        server.createContext("/php/TE_UPD.php", exchange -> {
            Map<String, String> update = form(exchange);
            Map<String, String> record = records.get(update.get("username"));
            if (record != null) record.putAll(update);
            answer(exchange, record != null ? "1" : "0");
        });
        server.start();
    }

    /** Starts a server on that port of 127.0.0.1; 0 takes a free one. */
    public static RecordsServer start(int port) throws IOException {
        return new RecordsServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The record of that username, else the one that names it as username2, else the one stored
     * under that playername, as one JSON line; an empty answer when there is none.
     */
    private String get(Map<String, String> form) {
        Map<String, String> record = records.get(form.getOrDefault("username", ""));
        if (record == null) record = find("username2", form.get("username"));
        if (record == null) record = find("playername", form.get("playername"));
        if (record == null) return "";
        StringBuilder json = new StringBuilder("{\"Usuario\":\"")
                .append(record.get("username").replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        for (String figure : FIGURES) json.append(",\"").append(figure).append("\":").append(record.get(figure));
        return json.append('}').toString();
    }

    private Map<String, String> find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> record : records.values()) {
            if (value.equals(record.get(field))) return record;
        }
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
