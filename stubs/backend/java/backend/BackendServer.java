// Stand-in for the rewards app's backend server: /api/config, /api/claim and /images/, driven by data.json.
package backend;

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
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // Keys copied as they are from the data file into a successful config answer.
    private static final String[] CONFIG_KEYS = {"fb_ads", "gl_ads", "my_ads", "fb", "ig", "host", "flag"};

    private final HttpServer server;
    private final File dataFile;
    private final Map<String, Integer> claims = new ConcurrentHashMap<>(); // cm_id -> claim count
    private final AtomicLong lastUserId = new AtomicLong(1000);

    private BackendServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    // Binds 127.0.0.1:port and starts serving; dataFile is re-read on every request.
    public static BackendServer start(int port, File dataFile) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(server, dataFile.getAbsoluteFile());
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("backend.port", "8080"));
        File data = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
        BackendServer backend = start(port, data);
        System.out.println("BackendServer listening on http://127.0.0.1:" + backend.server.getAddress().getPort()
                + "/ with data " + backend.dataFile);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean api = path.equals("/api/config") || path.equals("/api/claim");
            if (api) {
                JsonObject answer;
                try {
                    Map<String, String> form = readForm(ex);
                    JsonObject data = JsonParser.parseString(
                            new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = path.equals("/api/config") ? config(ex, data, form) : claim(data, form);
                } catch (IOException | RuntimeException e) {
                    answer = failure(500, "cannot answer (bad request or data file): " + e);
                }
                byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } else if (path.startsWith("/images/") && ex.getRequestMethod().equals("GET")) {
                String name = path.substring("/images/".length());
                File image = new File(new File(dataFile.getParentFile(), "images"), name);
                if (!image.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] bytes = Files.readAllBytes(image.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject config(HttpExchange ex, JsonObject data, Map<String, String> form) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + server.getAddress().getPort();
        }
        if (data.has("maintenance") && data.get("maintenance").getAsBoolean()) {
            JsonObject o = failure(503, str(data, "maintenance_message"));
            o.addProperty("image", imageUrl(host, str(data, "maintenance_image")));
            return o;
        }
        String packageName = str(data, "package_name");
        if (packageName == null || !packageName.equals(ex.getRequestHeaders().getFirst("app_package"))) {
            JsonObject moved = data.getAsJsonObject("moved");
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("code", 404);
            JsonObject d = new JsonObject();
            for (String key : new String[] {"title", "message", "package_name"}) {
                d.addProperty(key, moved == null ? null : str(moved, key));
            }
            o.add("data", d);
            o.addProperty("download_url", str(data, "download_url"));
            return o;
        }
        String deviceId = form.get("device_id");
        Integer version = null;
        try {
            version = Integer.valueOf(form.getOrDefault("app_version", "").trim());
        } catch (NumberFormatException e) {
            // reported below
        }
        List<String> problems = new ArrayList<>();
        if (deviceId == null || deviceId.isEmpty()) {
            problems.add("device_id is missing");
        }
        if (version == null) {
            problems.add("app_version is missing or not an integer");
        }
        if (!problems.isEmpty()) {
            return failure(500, String.join("; ", problems));
        }
        if (data.has("min_version") && version < data.get("min_version").getAsInt()) {
            JsonObject o = failure(204, str(data, "update_message"));
            o.addProperty("package_name", packageName);
            o.addProperty("download_url", str(data, "download_url"));
            return o;
        }

        String userId = form.get("user_id");
        if (userId == null || userId.isEmpty() || userId.equals("0")) {
            userId = String.valueOf(lastUserId.incrementAndGet());
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("user_id", userId);
        o.addProperty("package_name", packageName);
        o.addProperty("download_url", str(data, "download_url"));
        for (String key : CONFIG_KEYS) {
            if (data.has(key)) {
                o.add(key, data.get(key).deepCopy());
            }
        }
        JsonObject myAds = o.getAsJsonObject("my_ads");
        if (myAds != null && myAds.has("image")) {
            myAds.addProperty("image", imageUrl(host, str(myAds, "image")));
        }
        JsonArray posts = new JsonArray();
        if (data.has("posts")) {
            for (JsonElement e : data.getAsJsonArray("posts")) {
                JsonObject post = e.getAsJsonObject();
                String cmId = str(post, "cm_id");
                String directOpen = str(post, "direct_open");
                JsonObject p = new JsonObject();
                p.addProperty("cm_id", cmId);
                p.addProperty("title", str(post, "title"));
                p.addProperty("link", str(post, "link"));
                p.addProperty("created_at", str(post, "created_at")); // data holds UTC "yyyy-MM-dd HH:mm:ss"
                p.addProperty("view_count", String.valueOf(claims.getOrDefault(cmId, 0)));
                p.addProperty("direct_open", "1".equals(directOpen) || "true".equals(directOpen) ? "1" : "0");
                posts.add(p);
            }
        }
        o.add("data", posts);
        return o;
    }

    private JsonObject claim(JsonObject data, Map<String, String> form) {
        String deviceId = form.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return failure(500, "device_id is missing");
        }
        String cmId = form.get("cm_id");
        boolean known = false;
        if (cmId != null && data.has("posts")) {
            for (JsonElement e : data.getAsJsonArray("posts")) {
                known |= cmId.equals(str(e.getAsJsonObject(), "cm_id"));
            }
        }
        if (!known) {
            return failure(500, cmId == null || cmId.isEmpty() ? "cm_id is missing" : "unknown cm_id: " + cmId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("view_count", String.valueOf(claims.merge(cmId, 1, Integer::sum)));
        return o;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    // A data file name made into "http://<Host>/images/<name>" (already absolute urls are kept).
    private static String imageUrl(String host, String name) {
        if (name == null || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return "http://" + host + "/images/" + name;
    }

    // A value of obj as a string, or null when absent.
    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
