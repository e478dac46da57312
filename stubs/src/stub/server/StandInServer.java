// Stand-in server for the app's backend (login, channels, guide, update, message, logos), for running and testing on this machine.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final HttpServer http;
    private final File dataFile;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user_id
    private final Set<String> devices = ConcurrentHashMap.newKeySet();

    private StandInServer(HttpServer http, File dataFile) {
        this.http = http;
        this.dataFile = dataFile;
    }

    public static StandInServer start(int port, File dataFile) throws IOException {
        if (!dataFile.isFile()) throw new IOException("No data file: " + dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        StandInServer s = new StandInServer(http, dataFile);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/data.json");
        StandInServer s = start(port, data);
        System.out.println("http://localhost:" + s.port());
    }

    private String base() {
        return "http://localhost:" + port();
    }

    // The data file is read again on each request, so edits take effect at once.
    private JSONObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/([^/.]+)-b\\d+\\.", "/$1.");
            Map<String, String> p = params(ex);
            JSONObject d = data();
            switch (path) {
                case "/register.json": register(ex, p); return;
                case "/login.json": login(ex, p, d); return;
                case "/custom_user.json": customUser(ex, p, d); return;
                default: break;
            }
            if (path.startsWith("/logo/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", logo(path.substring(6, path.length() - 4)));
                return;
            }
            if (path.startsWith("/app-") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.startsWith("/sub/") && path.endsWith(".srt")) {
                String srt = d.getJSONObject("subtitles") == null ? null
                        : d.getJSONObject("subtitles").getString(path.substring(5, path.length() - 4));
                if (srt != null) send(ex, 200, "text/plain; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
                else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            switch (path) {
                case "/auth.json": answer = result(0, "ok"); break;
                case "/channels.json": answer = d.getJSONArray("live"); break;
                case "/vod.json": answer = d.getJSONArray("vod"); break;
                case "/epg.json": answer = epg(d, p.get("chid")); break;
                case "/update.json": answer = update(d); break;
                case "/message.json": {
                    JSONObject m = new JSONObject(true);
                    m.put("code", 0);
                    m.put("msg", d.getString("message") == null ? "" : d.getString("message"));
                    answer = m;
                    break;
                }
                default: send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return;
            }
            String t = p.get("t");
            if (t == null || !tokens.containsKey(t)) json(ex, 403, result(-1, "Bad token"));
            else json(ex, 200, answer == null ? new JSONArray() : answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void register(HttpExchange ex, Map<String, String> p) throws IOException {
        String did = p.getOrDefault("did", "");
        if (did.isEmpty()) { json(ex, 200, result(-1, "No device id")); return; }
        devices.add(did);
        json(ex, 200, result(0, "registered"));
    }

    private void login(HttpExchange ex, Map<String, String> p, JSONObject d) throws IOException {
        String name = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
        if (name.isEmpty()) { json(ex, 200, failed(-2, "User name required")); return; }
        JSONObject acc = null;
        for (Object o : d.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (name.equals(a.getString("user_name")) && pass.equals(a.getString("password"))) acc = a;
        }
        if (acc == null) { json(ex, 200, failed(-1, "Wrong user name or password")); return; }
        long end = System.currentTimeMillis() + acc.getLongValue("end_days") * 86_400_000L;
        boolean expired = end < System.currentTimeMillis();
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        // Only an active, unexpired account gets a token the service urls accept.
        if (!expired && acc.getIntValue("user_status") == 1) tokens.put(token, acc.getString("user_id"));
        JSONObject r = d.getJSONObject("reseller") == null ? new JSONObject() : d.getJSONObject("reseller");
        String b = base();
        JSONObject service = new JSONObject(true);
        service.put("token", token);
        service.put("auth_url", b + "/auth.json");
        service.put("ch_url", b + "/channels.json");
        service.put("vod_url", b + "/vod.json");
        service.put("epg_url", b + "/epg.json");
        service.put("update_url", b + "/update.json");
        service.put("message_url", b + "/message.json");
        service.put("type", acc.getIntValue("service_type"));
        service.put("reseller", r.getString("name") == null ? "" : r.getString("name"));
        service.put("telephone", r.getString("phone") == null ? "" : r.getString("phone"));
        service.put("website", r.getString("website") == null ? "" : r.getString("website"));
        JSONObject user = new JSONObject(true);
        user.put("user_id", acc.getString("user_id"));
        user.put("user_name", acc.getString("user_name"));
        user.put("user_status", acc.getIntValue("user_status"));
        user.put("EndTime", end);
        JSONObject out = result(expired ? -12 : 0, expired ? "Account expired" : "ok");
        out.put("service", service);
        out.put("user", user);
        json(ex, 200, out);
    }

    private void customUser(HttpExchange ex, Map<String, String> p, JSONObject d) throws IOException {
        String id = p.getOrDefault("id", "");
        JSONObject out = new JSONObject(true);
        JSONObject r = d.getJSONObject("reseller");
        boolean known = false;
        for (Object o : d.getJSONArray("accounts")) known |= id.equals(((JSONObject) o).getString("user_id"));
        if (!known || r == null) { out.put("code", "-1"); json(ex, 200, out); return; }
        JSONObject reseller = new JSONObject(true);
        for (String k : new String[]{"name", "phone", "im"}) reseller.put(k, r.getString(k) == null ? "" : r.getString(k));
        out.put("code", "0");
        out.put("reseller", reseller);
        json(ex, 200, out);
    }

    // Guide entries hold minute offsets from now; they are turned into local times and grouped per channel and day.
    private JSONArray epg(JSONObject d, String onlyChid) {
        JSONArray out = new JSONArray();
        JSONObject guide = d.getJSONObject("guide");
        if (guide == null) return out;
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault()).truncatedTo(ChronoUnit.MINUTES);
        for (String chid : guide.keySet()) {
            if (onlyChid != null && !onlyChid.equals(chid)) continue;
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (Object o : guide.getJSONArray(chid)) {
                JSONObject e = (JSONObject) o;
                LocalDateTime start = now.plusMinutes(e.getLongValue("start"));
                LocalDateTime end = now.plusMinutes(e.getLongValue("end"));
                JSONObject day = days.computeIfAbsent(start.format(DAY), k -> {
                    JSONObject b = new JSONObject(true);
                    b.put("chid", Integer.parseInt(chid));
                    b.put("date", k);
                    b.put("epg", new JSONArray());
                    return b;
                });
                JSONObject item = new JSONObject(true);
                item.put("id", e.getString("id"));
                item.put("name", e.getString("name"));
                item.put("start", start.format(TIME));
                item.put("end", end.format(TIME));
                if (e.getString("playbackUrl") != null) item.put("playbackUrl", e.getString("playbackUrl"));
                day.getJSONArray("epg").add(item);
            }
            out.addAll(days.values());
        }
        return out;
    }

    private JSONObject update(JSONObject d) {
        JSONObject out = new JSONObject(true);
        out.put("release", d.getJSONObject("release"));
        out.put("incompatibleVersion", d.getIntValue("incompatibleVersion"));
        return out;
    }

    // A small solid square whose colour comes from the name's hash.
    private static byte[] logo(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // A small zip file standing in for the release package.
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static JSONObject result(int code, String text) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("result", text);
        return o;
    }

    private static JSONObject failed(int code, String text) {
        JSONObject o = result(code, text);
        o.put("service", new JSONObject());
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        String text = JSON.toJSONString(body).replace("{base}", base());
        send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
