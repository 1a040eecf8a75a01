/*
 * Stand-in for the app's gateway (Constants.BLX_URL), which cannot be had here: a small HTTP
 * server on 127.0.0.1 that answers the app's net/Api.java calls under /api/ from an in-memory
 * store seeded from stubs/backend/seed.json. It also serves what those answers point to:
 * uploaded files (file/..), generated icons (img/..), stand-in web pages (h5/..) and the oauth2
 * authorisation page (oauth2/auth4page/code4H5).
 * Run: java -cp <gson.jar>:<classes> gateway.GatewayServer [port]   (default 8090)
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class GatewayServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Endpoints endpoints;

    private GatewayServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.endpoints = new Endpoints(store);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static GatewayServer start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        GatewayServer g = new GatewayServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), Store.load());
        g.http.start();
        return g;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS or e-mail code sent to a phone number or address, or null. */
    public String lastCode(String target) {
        synchronized (store) {
            return store.lastCode(target);
        }
    }

    /** The text of the last image captcha made for a device id, or null. */
    public String lastCaptcha(String deviceId) {
        synchronized (store) {
            return store.captchas.get(deviceId);
        }
    }

    public static void main(String[] args) throws Exception {
        GatewayServer g = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Gateway stand-in listening at " + g.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = (path.startsWith("/api/") ? path.substring(5) : path.substring(1)).trim();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") == null
                    ? "127.0.0.1:" + port() : ex.getRequestHeaders().getFirst("Host")) + "/api/";
            if ("POST".equals(ex.getRequestMethod())) {
                post(ex, rel, base);
            } else {
                get(ex, rel, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Endpoints.fail("5000", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String rel, String base) throws Exception {
        Endpoints.Handler h = endpoints.routes.get(rel);
        JsonObject res;
        if (h == null) {
            res = Endpoints.fail("4040", "接口不存在：" + rel);
        } else {
            Endpoints.Req r = new Endpoints.Req();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            r.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            r.biz = Store.object(r.body, "bizPara");
            r.page = Store.object(r.body, "pagePara");
            synchronized (store) {
                try {
                    res = h.handle(r);
                } catch (Endpoints.Answer e) {
                    res = e.res;
                }
            }
        }
        System.out.println("[gateway] POST " + rel + " -> " + Store.string(res, "code"));
        String json = GSON.toJson(res).replace("{base}", base);
        send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String rel, String base) throws Exception {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (rel.startsWith("file/")) {
            byte[] b;
            synchronized (store) {
                b = store.files.get(rel.substring(5));
            }
            if (b == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, rel.endsWith(".png") ? "image/png" : rel.matches(".*\\.jpe?g") ? "image/jpeg"
                        : "application/octet-stream", b);
            }
        } else if (rel.startsWith("img/")) {
            // Stand-in for the image CDN: a plain tile named after the picture asked for.
            String name = rel.substring(4).replaceAll("\\..*$", "");
            send(ex, 200, "image/png", png(96, 96, name.substring(0, Math.min(3, name.length())).toUpperCase(), false));
        } else if (rel.equals("oauth2/auth4page/code4H5")) {
            oauthPage(ex, q);
        } else if (rel.startsWith("h5/")) {
            h5(ex, rel.substring(3), q);
        } else {
            send(ex, 404, "text/plain", ("no such page: " + rel).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stand-in for the oauth2 authorisation page: records that the user of user_token granted
     * the app (client_id with its secret) and sends the browser on to redirect_uri with a code.
     */
    private void oauthPage(HttpExchange ex, Map<String, String> q) throws IOException {
        String to;
        synchronized (store) {
            JsonObject u = store.user(store.sessions.get(q.getOrDefault("user_token", "")));
            JsonObject app = store.find("apps", "clientId", q.getOrDefault("client_id", ""));
            if (u == null || app == null || !Store.string(app, "clientSecret").equals(q.getOrDefault("client_secret", ""))) {
                html(ex, 400, "授权失败", "<p>登录已过期或应用信息有误</p>");
                return;
            }
            if (!Store.has(Store.array(u, "grants"), Store.string(app, "clientId"))) {
                Store.array(u, "grants").add(Store.string(app, "clientId"));
            }
            String uri = q.getOrDefault("redirect_uri", "");
            to = uri + (uri.contains("?") ? "&" : "?") + "code=" + Store.newId().replace("-", "");
        }
        ex.getResponseHeaders().add("Location", to);
        send(ex, 302, "text/plain", new byte[0]);
    }

    /**
     * Stand-in web pages (the bank e-account page and the certificate pages the app opens): they
     * show the user the request names and the parameters the app passed.
     */
    private void h5(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        StringBuilder sb = new StringBuilder();
        synchronized (store) {
            String id = q.getOrDefault("userId", q.getOrDefault("uscUuid", ""));
            JsonObject u = store.user(id);
            if (u != null) {
                sb.append("<p>用户：").append(esc(Store.string(u, "name").isEmpty() ? Store.string(u, "nickName") : Store.string(u, "name")))
                        .append("　手机：").append(esc(Store.string(u, "phone"))).append("</p>");
            }
        }
        sb.append("<table>");
        q.forEach((k, v) -> sb.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(v)).append("</td></tr>"));
        html(ex, 200, page, sb.append("</table>").toString());
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A PNG with the text drawn on it; noisy for captchas. */
    static byte[] png(int w, int h, String text, boolean noisy) throws IOException {
        Random rnd = new Random(noisy ? System.nanoTime() : text.hashCode());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(noisy ? new Color(235, 240, 245) : Color.getHSBColor(rnd.nextFloat(), 0.5f, 0.85f));
        g.fillRect(0, 0, w, h);
        if (noisy) {
            for (int i = 0; i < 8; i++) {
                g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
                g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
            }
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 3 / 5));
        int x = (w - g.getFontMetrics().stringWidth(text)) / 2, y = (h + g.getFontMetrics().getAscent()) / 2 - 4;
        g.setColor(noisy ? new Color(30, 60, 120) : Color.WHITE);
        g.drawString(text, x, y);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
