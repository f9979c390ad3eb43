/*
 * Stand-in for the app's video service (and the devices it talks to), which can't be had here: a small
 * program of its own, not part of the app's classes. It answers the calls that the app makes (see the
 * README) from a made-up catalogue in stubs/service/data/ and from the request; what a user adds is kept
 * in memory. Billing never sells. Run alone (build/start.sh compiles it into target/service):
 *   java -cp <gson.jar>:target/service service.VideoService [port] [data folder]
 * It listens on 127.0.0.1 (port 8080 by default, 0 for a free one) and prints each request it answers;
 * with the environment variable SERVICE_DEBUG set, their parameters too.
 */
package service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class VideoService {
    /** Answers one request: a String or byte[] goes out as it is, anything else as JSON; null is a 404. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** One request: its method, path, parameters (query and form together), body and the user of its token. */
    public final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final HttpExchange exchange;

        Req(HttpExchange exchange, Map<String, String> params, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The user that the request's token belongs to; a device without a token shares the guest. */
        public User user() {
            return users.byToken(get("token"));
        }
    }

    /** What the service keeps for one user: fields (phone, password, nickname …) and named lists. */
    public static final class User {
        public final String uid;
        public final Map<String, String> fields = new ConcurrentHashMap<>();
        private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();

        User(String uid) {
            this.uid = uid;
        }

        /** The named list (favourites, history, votes …), made on first use; synchronise on it to change it. */
        public List<JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    /** Users by token; tokens are issued by the sign-in routes. */
    public final class Users {
        private final Map<String, User> byToken = new ConcurrentHashMap<>();
        private final Map<String, User> byUid = new ConcurrentHashMap<>();
        private final User guest = new User("guest");
        private int next = 1;

        public synchronized User create() {
            User user = new User("u" + (next++));
            byUid.put(user.uid, user);
            return user;
        }

        public User byUid(String uid) {
            return uid == null ? null : byUid.get(uid);
        }

        public List<User> all() {
            return new ArrayList<>(byUid.values());
        }

        /** A new token for the user. */
        public synchronized String issue(User user) {
            String token = "tok-" + user.uid + "-" + (next++);
            byToken.put(token, user);
            return token;
        }

        public User byToken(String token) {
            User user = token == null ? null : byToken.get(token);
            return user == null ? guest : user;
        }

        /** The token now stands for this user (a sign-in on a device keeps the device's token). */
        public void bind(String token, User user) {
            if (token != null && !token.isEmpty()) {
                byToken.put(token, user);
            }
        }

        /** The first user whose field has this value, or null. */
        public User find(String field, String value) {
            for (User user : all()) {
                if (value != null && value.equals(user.fields.get(field))) {
                    return user;
                }
            }
            return null;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final File data;
    public final Users users = new Users();
    /** What every user sees and adds to: comments, danmaku, counters (its named lists). */
    public final User shared = new User("shared");
    private final Map<String, Handler> actions = new ConcurrentHashMap<>();
    private final Map<String, Handler> paths = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonElement> loaded = new HashMap<>();
    private HttpServer server;
    /** http://127.0.0.1:PORT, once started. */
    public String base = "";

    public VideoService(File data) {
        this.data = data;
    }

    /** Routes requests whose "ac" and "f" parameters are these (f null: any f of that ac). */
    public void action(String ac, String f, Handler handler) {
        actions.put(ac + "/" + (f == null ? "*" : f), handler);
    }

    /** Routes requests without an "ac" parameter whose path starts with the prefix (the longest wins). */
    public void path(String prefix, Handler handler) {
        paths.put(prefix, handler);
    }

    /** A file of the catalogue, data/NAME.json, read once; "{server}" in it stands for this service's own address. */
    public synchronized JsonElement data(String name) throws IOException {
        JsonElement element = loaded.get(name);
        if (element == null) {
            String text = new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8);
            element = JsonParser.parseString(text.replace("{server}", base));
            loaded.put(name, element);
        }
        return element;
    }

    // reply shapes of the service (see the README)

    /** {code, msg} */
    public static JsonObject resp(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    public static JsonObject ok() {
        return resp(0, "ok");
    }

    /** {code:0, msg, info} */
    public static JsonObject info(JsonElement info) {
        JsonObject out = ok();
        out.add("info", info);
        return out;
    }

    /** {code:0, msg, info, total}: the list's page (pageNo from 1) and the whole count. */
    public static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            items.add(all.get(i));
        }
        JsonObject out = info(items);
        out.addProperty("total", all.size());
        return out;
    }

    /**
     * Sends the bytes of a file of the data folder (e.g. "media/sample.mp4") itself, the part that a
     * "Range: bytes=FROM-[TO]" header asks for with 206; null (a 404) when there is no such file.
     */
    public Object file(Req req, String name, String type) throws IOException {
        File file = new File(data, name);
        if (name.contains("..") || !file.isFile()) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        String range = req.exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1].trim()));
            }
        }
        req.exchange.getResponseHeaders().set("Content-Type", type);
        req.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > to) {
            req.exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            req.exchange.sendResponseHeaders(416, -1);
            log(req, 416);
            return "";
        }
        int length = to - from + 1;
        if (range != null) {
            req.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        boolean head = "HEAD".equals(req.method);
        req.exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : length);
        if (!head) {
            try (OutputStream out = req.exchange.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
        log(req, range != null ? 206 : 200);
        return "";
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = read(exchange.getRequestBody());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            Req req = new Req(exchange, params, body);
            Object answer = route(req);
            if (exchange.getResponseCode() != -1) {
                return; // the handler answered itself
            }
            byte[] bytes;
            if (answer == null) {
                // a body, so that the app reads the 404 as the service's answer and shows its code
                bytes = GSON.toJson(resp(404, "not found")).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                bytes = (byte[]) answer;
            } else {
                bytes = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
            if (exchange.getResponseHeaders().getFirst("Content-Type") == null) {
                exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                        ? "application/octet-stream" : "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            log(req, answer == null ? 404 : 200);
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                exchange.sendResponseHeaders(500, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private Object route(Req req) throws Exception {
        String ac = req.get("ac");
        if (ac != null) {
            String f = req.get("f", "").trim();
            Handler handler = actions.get(ac + "/" + f);
            if (handler == null) {
                handler = actions.get(ac + "/*");
            }
            return handler == null ? null : handler.handle(req);
        }
        String best = null;
        synchronized (paths) {
            for (String prefix : paths.keySet()) {
                if (req.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
        }
        return best == null ? null : paths.get(best).handle(req);
    }

    private static void log(Req req, int status) {
        String ac = req.get("ac");
        System.out.println("service: " + status + " " + req.method + " " + req.path
                + (ac == null ? "" : " ac=" + ac + "&f=" + req.get("f", "")) + (System.getenv("SERVICE_DEBUG") != null ? " " + req.params : ""));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/service/data");
        VideoService service = new VideoService(data);
        // each part of the service registers its routes
        AccountRoutes.register(service);
        PageRoutes.register(service);
        PlayRoutes.register(service);
        LiveRoutes.register(service);
        EventRoutes.register(service);
        PayRoutes.register(service);
        MoreRoutes.register(service);
        Devices.register(service);
        System.out.println("service: listening on http://127.0.0.1:" + service.start(port));
    }
}
