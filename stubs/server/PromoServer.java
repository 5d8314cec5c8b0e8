// Stand-in for the promotion server that the tohseolib library asks for other apps to show (not
// available here). Run: java stubs/server/PromoServer.java <port, 0 for any free one> [data file]
// Listens on 127.0.0.1 only. GET /seolib.php?app_id=<package>&type=<0 all, 1 more, 2 gift, 3 new>
// answers {"more_apps":[...],"gift_apps":[...],"new_apps":[...]} from stubs/server/promo-apps.tsv
// (the lists not asked for are empty); each app has the Gson names of TohApp: app_id, name,
// description, thumbnail, type. GET /icon/<app_id>.png serves a solid-colour 96x96 PNG icon.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PromoServer {
    static final String[] LISTS = {"more", "gift", "new"};

    record App(int type, String appId, String name, String description, int colour) {
    }

    final List<App> apps = new ArrayList<>();
    final String base;

    PromoServer(String dataFile, int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            apps.add(new App(List.of(LISTS).indexOf(f[0]) + 1, f[1], f[2], f[3], Integer.parseInt(f[4], 16)));
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        PromoServer server = new PromoServer(args.length > 1 ? args[1] : "stubs/server/promo-apps.tsv", http.getAddress().getPort());
        http.createContext("/", server::handle);
        http.start();
        System.out.println("PromoServer on " + server.base);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/seolib.php") && q.getOrDefault("type", "").matches("[0-3]")) {
            int type = Integer.parseInt(q.get("type"));
            StringBuilder sb = new StringBuilder("{");
            for (int t = 1; t <= 3; t++) {
                sb.append(t > 1 ? "," : "").append('"').append(LISTS[t - 1]).append("_apps\":[");
                boolean first = true;
                for (App a : apps) {
                    if (a.type() != t || (type != 0 && type != t)) continue;
                    sb.append(first ? "" : ",")
                            .append("{\"app_id\":").append(str(a.appId()))
                            .append(",\"name\":").append(str(a.name()))
                            .append(",\"description\":").append(str(a.description()))
                            .append(",\"thumbnail\":").append(str(base + "/icon/" + a.appId() + ".png"))
                            .append(",\"type\":").append(t).append('}');
                    first = false;
                }
                sb.append(']');
            }
            send(ex, 200, "application/json", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/icon/") && path.endsWith(".png")) {
            String id = path.substring(6, path.length() - 4);
            for (App a : apps) {
                if (a.appId().equals(id)) {
                    send(ex, 200, "image/png", png(96, 96, a.colour()));
                    return;
                }
            }
        }
        send(ex, path.equals("/seolib.php") ? 400 : 404, "text/plain", "no such request".getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of one colour: a one-entry palette, one bit a pixel. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{1, 3, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "PLTE", new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + (width + 7) / 8];
            for (int y = 0; y < height; y++) z.write(row);
        }
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
