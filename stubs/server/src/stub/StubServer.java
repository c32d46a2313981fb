package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the SDK's own server (it is not that server): serves, on loopback, from the files
 * beside it (stubs/server):
 *   GET  /v3/1/config/...    the config: config/*.json merged in name order (objects key by key,
 *                            recursively; any other value: the later file wins)
 *   GET  /v3/1/geo/...       the config's "geo" object, e.g. {"country":"US","eu":0}
 *   GET  /res/1/NAME         img/NAME (the SDK asks for it at img.DOMAIN/res/1/NAME)
 *   GET  /.../NAME.zip       templates/NAME/ zipped (entries relative to that folder)
 *   GET  /v3/synseed/...?d=J records the event J (JSON)
 *   GET  /stub/events        the recorded events, a JSON array
 *   POST /stub/config        merges the JSON body into the served config (tests)
 *   POST /stub/reset         reloads the config files and forgets the events (tests)
 * Run by hand: java stubs/server/src/stub/StubServer.java [port [folder]] (18931, stubs/server).
 */
public class StubServer {
    private final File root;
    private final List<String> events = new ArrayList<String>();
    private Map<String, Object> config;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
        start(new File(args.length > 1 ? args[1] : "stubs/server"), port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    public static HttpServer start(File root, int port) throws IOException {
        final StubServer stub = new StubServer(root);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return http;
    }

    private StubServer(File root) throws IOException {
        this.root = root;
        loadConfig();
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadConfig() throws IOException {
        config = new LinkedHashMap<String, Object>();
        File[] files = new File(root, "config").listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            merge(config, (Map<String, Object>) new Json(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).value());
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object old = into.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/v3/1/config/")) {
            reply(exchange, 200, Json.write(config).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/v3/1/geo/")) {
            reply(exchange, 200, Json.write(config.get("geo")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/v3/synseed/")) {
            events.add(URLDecoder.decode(query.substring(2), "UTF-8"));
            reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/res/1/") && new File(root, "img/" + path.substring(7)).isFile()) {
            reply(exchange, 200, Files.readAllBytes(new File(root, "img/" + path.substring(7)).toPath()));
        } else if (path.endsWith(".zip") && new File(root, "templates/" + zipName(path)).isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                File dir = new File(root, "templates/" + zipName(path));
                addToZip(zip, dir, dir);
            }
            reply(exchange, 200, bytes.toByteArray());
        } else if (path.equals("/stub/events")) {
            reply(exchange, 200, ("[" + String.join(",", events) + "]").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/stub/config")) {
            merge(config, (Map<String, Object>) new Json(new String(body, StandardCharsets.UTF_8)).value());
            reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/stub/reset")) {
            loadConfig();
            events.clear();
            reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String zipName(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
    }

    private static void addToZip(ZipOutputStream zip, File dir, File base) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                addToZip(zip, file, base);
            } else {
                zip.putNextEntry(new ZipEntry(base.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * A small JSON reader (to maps, lists, strings, numbers, booleans, null) and writer.
     */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                pos++;
                while (next() != '}') {
                    String key = (String) value();
                    next();
                    pos++;
                    map.put(key, value());
                    if (next() == ',') pos++;
                }
                pos++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                pos++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') pos++;
                }
                pos++;
                return list;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char ch = text.charAt(pos);
                    if (ch == '\\') {
                        ch = text.charAt(++pos);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    s.append(ch);
                }
                pos++;
                return s.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
            String word = text.substring(start, pos);
            if (word.equals("null")) return null;
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        private char next() {
            skip();
            return text.charAt(pos);
        }

        private void skip() {
            while (Character.isWhitespace(text.charAt(pos))) pos++;
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    s.append(s.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return s.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    s.append(s.length() > 1 ? "," : "").append(write(item));
                }
                return s.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return s.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
