/*
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on this machine
 * (the JDK's server and Gson) that answers the paths the app calls with the envelope
 * {"success","code","msg","data"}. Its state lives in memory, seeded from the JSON files in
 * stubs/backend/data/, and every reply is computed from the request and that state.
 * Run: java susuan.backend.Backend [port] (default 8090).
 */
package susuan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {
    /** Code of a reply whose token is missing or stale; the app logs out on it. */
    public static final int CODE_TOKEN_INVALID = 20003;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    /** Paths that answer 500 until the next reset, as a failing server or network would. */
    private final java.util.Set<String> failing = new java.util.HashSet<>();
    private JsonObject state;

    /** A path's answer to one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public Backend(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        AccountApi.register(this);
        MineApi.register(this);
        DiscussApi.register(this);
        HomeworkApi.register(this);
        ResultApi.register(this);
        DiscoverApi.register(this);
        Images.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Backend backend = new Backend(port, new File("stubs/backend/data"));
        backend.start();
        System.out.println("backend stand-in listening on http://localhost:" + backend.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Reloads the seed: every data/*.json file, their top-level keys merged into one state. */
    public synchronized void reset() throws IOException {
        JsonObject merged = new JsonObject();
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder " + dataDir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        }
        state = merged;
        failing.clear();
    }

    /** Makes path fail (status 500) until the next reset. */
    public synchronized void fail(String path) {
        failing.add(path);
    }

    /** The bytes of a file of the seed folder. */
    byte[] dataFile(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    /** The whole state; handlers read and change it while holding the backend's lock. */
    public JsonObject state() {
        return state;
    }

    /** An array of the state, made empty when the seed has none. */
    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object of table whose key has value (compared as text), or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** A path that needs a logged-in user (request.user() is then set). */
    public void route(String path, Route route) {
        routes.put(path, route);
        needsLogin.put(path, true);
    }

    /** A path anyone may call. */
    public void open(String path, Route route) {
        routes.put(path, route);
        needsLogin.put(path, false);
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(path);
            Request request = Request.parse(exchange, this);
            if (route == null) {
                reply = Reply.status(404, "no such path: " + path);
            } else if (isFailing(path)) {
                reply = Reply.status(500, "failing: " + path);
            } else {
                synchronized (this) {
                    JsonObject user = userOf(request);
                    if (needsLogin.get(path) && user == null) {
                        reply = Reply.fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
                    } else {
                        request.setUser(user);
                        reply = route.handle(request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean isFailing(String path) {
        return failing.contains(path);
    }

    /** The user whose token and uuid the request carries, or null. */
    private JsonObject userOf(Request request) {
        String token = request.header("ks-api-auth-token");
        String uuid = request.header("user-uuid");
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject user = find("users", "token", token);
        return user != null && user.get("uuid").getAsString().equals(uuid) ? user : null;
    }
}
