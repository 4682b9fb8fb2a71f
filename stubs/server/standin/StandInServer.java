// Stand-in for the station's API server (not reachable from here): a small JDK HTTP server that
// serves every host the app names. Requests reach it through the JVM's HTTP proxy setting, so
// the code's URLs stay as written. Calls are routed by the mod and act query parameters; the
// reply is JSON shaped as the app's model classes. State lives in memory (Store), seeded from
// stubs/server/data; /images/NAME.png serves a plain one-colour placeholder picture.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
    /** one route: the request's parameters in, the reply object (turned into JSON) out */
    public interface Route {
        Object handle(Map<String, String> params);
    }

    private static StandInServer running;

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    public final Store store = new Store();
    private HttpServer server;

    public StandInServer() {
        ShareRoutes.register(this, store);
        UserRoutes.register(this, store);
        PortalRoutes.register(this, store);
        ContentRoutes.register(this, store);
    }

    public void route(String mod, String act, Route route) {
        routes.put(mod + "/" + act, route);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts one stand-in for this JVM on a free port and points the JVM's HTTP proxy at it.
     */
    public static synchronized StandInServer startForTests() {
        if (running == null) {
            try {
                StandInServer s = new StandInServer();
                int port = s.start(0);
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
                running = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.startsWith("/images/")) {
                // a picture whose address has no extension is named by the reply
                if (!path.substring(path.lastIndexOf('/')).contains(".")) {
                    ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + path.substring(8) + ".png\"");
                }
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            Map<String, String> params = parseQuery(uri.getRawQuery());
            params.putAll(parseBody(ex));
            Route route = routes.get(params.get("mod") + "/" + params.get("act"));
            if (route == null) {
                send(ex, 404, "application/json", gson.toJson(error(404, "unknown call")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (store) {
                reply = route.handle(params);
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** a reply that only carries err_code and err_msg */
    public static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_code", code);
        m.put("err_msg", msg);
        return m;
    }

    public static Map<String, Object> ok() {
        return error(0, "");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static Map<String, String> parseBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.isEmpty()) {
            return new HashMap<>();
        }
        if (!type.contains("json")) {
            return parseQuery(body);
        }
        Map<String, String> m = new LinkedHashMap<>();
        JsonObject json = new JsonParser().parse(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
