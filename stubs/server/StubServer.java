// Stand-ins for the two servers the app talks to, which are not available here: the wallpaper API
// and the promotion server of the tohseolib library. One program, one server a run:
//   java stubs/server/StubServer.java wallpaper|promo <port, 0 for any free one> [data file]
// Listens on 127.0.0.1 only and prints "<server> on <address>" once it listens.
//
// WallpaperServer answers GET /api.php?method=... from the wallpapers in
// stubs/server/wallpapers.tsv, 30 a page:
//   newest | highest_rated | by_views | by_favorites  &page=N [&check_last=1]  -> wallpapers, is_last
//   category &id=N &page=N &sort=newest|rating|views|favorites                 -> wallpapers, is_last
//   search &term=T &page=N (matches category, sub_category, user_name)        -> total_match, wallpapers
//   categories                                                                 -> categories [{id, name, count}]
// Each wallpaper: id, category, sub_category, user_name, width, height, file_size, url_image,
// url_thumb. GET /img/<id>.png and /thumb/<id>.png serve solid-colour placeholder PNGs, the image
// of the listed size and the thumbnail a sixth of it.
//
// PromoServer answers GET /seolib.php?app_id=<package>&type=<0 all, 1 more, 2 gift, 3 new> with
// {"more_apps":[...],"gift_apps":[...],"new_apps":[...]} from stubs/server/promo-apps.tsv (the
// lists not asked for are empty); each app has the Gson names of TohApp: app_id, name,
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public abstract class StubServer {
    final String base;

    StubServer(int port) {
        base = "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws IOException {
        boolean promo = args[0].equals("promo");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        int port = http.getAddress().getPort();
        String data = args.length > 2 ? args[2] : promo ? "stubs/server/promo-apps.tsv" : "stubs/server/wallpapers.tsv";
        StubServer server = promo ? new PromoServer(data, port) : new WallpaperServer(data, port);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println(server.getClass().getSimpleName() + " on " + server.base);
    }

    abstract void handle(HttpExchange ex) throws IOException;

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

    static String quote(String s) {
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

class WallpaperServer extends StubServer {
    static final int PER_PAGE = 30;

    record Wall(int id, int categoryId, String category, String subCategory, String user, int width,
                int height, String date, double rating, int views, int favorites, int colour) {
    }

    final List<Wall> walls = new ArrayList<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();

    WallpaperServer(String dataFile, int port) throws IOException {
        super(port);
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            walls.add(new Wall(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3], f[4],
                    Integer.parseInt(f[5]), Integer.parseInt(f[6]), f[7], Double.parseDouble(f[8]),
                    Integer.parseInt(f[9]), Integer.parseInt(f[10]), Integer.parseInt(f[11], 16)));
        }
    }

    @Override
    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.php")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String json = api(q);
                send(ex, json == null ? 400 : 200, "application/json",
                        (json == null ? "{\"error\":\"unknown method\"}" : json).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(img|thumb)/\\d+\\.png")) {
                Wall w = find(Integer.parseInt(path.replaceAll("\\D", "")));
                if (w == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", path.startsWith("/img") ? image(w) : thumb(w));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", ("{\"error\":" + quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    String api(Map<String, String> q) throws IOException {
        String method = q.getOrDefault("method", "");
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        switch (method) {
            case "newest":
            case "highest_rated":
            case "by_views":
            case "by_favorites":
                return pageJson(sorted(walls, method), page, null);
            case "category": {
                int id = Integer.parseInt(q.getOrDefault("id", "0"));
                List<Wall> in = new ArrayList<>();
                for (Wall w : walls) if (w.categoryId() == id) in.add(w);
                return pageJson(sorted(in, q.getOrDefault("sort", "newest")), page, null);
            }
            case "search": {
                String term = q.getOrDefault("term", "").trim().toLowerCase(Locale.ROOT);
                List<Wall> found = new ArrayList<>();
                for (Wall w : walls) {
                    String text = (w.category() + " " + w.subCategory() + " " + w.user()).toLowerCase(Locale.ROOT);
                    if (!term.isEmpty() && text.contains(term)) found.add(w);
                }
                return pageJson(sorted(found, "newest"), page, found.size());
            }
            case "categories": {
                Map<Integer, String> names = new LinkedHashMap<>();
                Map<Integer, Integer> counts = new HashMap<>();
                for (Wall w : walls) {
                    names.put(w.categoryId(), w.category());
                    counts.merge(w.categoryId(), 1, Integer::sum);
                }
                StringBuilder sb = new StringBuilder("{\"categories\":[");
                for (Map.Entry<Integer, String> e : names.entrySet()) {
                    if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                    sb.append("{\"id\":").append(e.getKey()).append(",\"name\":").append(quote(e.getValue()))
                            .append(",\"count\":").append(counts.get(e.getKey())).append('}');
                }
                return sb.append("]}").toString();
            }
            default:
                return null;
        }
    }

    /** Sorted as asked, highest first; ties and unknown sorts go newest first. */
    static List<Wall> sorted(List<Wall> in, String sort) {
        Comparator<Wall> newest = Comparator.comparing(Wall::date).thenComparingInt(Wall::id).reversed();
        Comparator<Wall> by;
        switch (sort) {
            case "highest_rated": case "rating": by = Comparator.comparingDouble(Wall::rating).reversed(); break;
            case "by_views": case "views": by = Comparator.comparingInt(Wall::views).reversed(); break;
            case "by_favorites": case "favorites": by = Comparator.comparingInt(Wall::favorites).reversed(); break;
            default: by = newest;
        }
        List<Wall> out = new ArrayList<>(in);
        out.sort(by.thenComparing(newest));
        return out;
    }

    String pageJson(List<Wall> list, int page, Integer totalMatch) throws IOException {
        int from = Math.min((page - 1) * PER_PAGE, list.size());
        int to = Math.min(from + PER_PAGE, list.size());
        StringBuilder sb = new StringBuilder("{");
        if (totalMatch != null) sb.append("\"total_match\":").append(totalMatch).append(',');
        sb.append("\"is_last\":").append(to >= list.size()).append(",\"wallpapers\":[");
        for (int i = from; i < to; i++) {
            Wall w = list.get(i);
            if (i > from) sb.append(',');
            sb.append("{\"id\":").append(w.id())
                    .append(",\"category\":").append(quote(w.category()))
                    .append(",\"sub_category\":").append(quote(w.subCategory()))
                    .append(",\"user_name\":").append(quote(w.user()))
                    .append(",\"width\":").append(w.width())
                    .append(",\"height\":").append(w.height())
                    .append(",\"file_size\":").append(image(w).length)
                    .append(",\"url_image\":").append(quote(base + "/img/" + w.id() + ".png"))
                    .append(",\"url_thumb\":").append(quote(base + "/thumb/" + w.id() + ".png"))
                    .append('}');
        }
        return sb.append("]}").toString();
    }

    Wall find(int id) {
        for (Wall w : walls) if (w.id() == id) return w;
        return null;
    }

    byte[] image(Wall w) throws IOException {
        byte[] png = images.get("img" + w.id());
        if (png == null) {
            png = png(w.width(), w.height(), w.colour());
            images.put("img" + w.id(), png);
        }
        return png;
    }

    byte[] thumb(Wall w) throws IOException {
        return png(Math.max(1, w.width() / 6), Math.max(1, w.height() / 6), w.colour());
    }
}

class PromoServer extends StubServer {
    static final String[] LISTS = {"more", "gift", "new"};

    record App(int type, String appId, String name, String description, int colour) {
    }

    final List<App> apps = new ArrayList<>();

    PromoServer(String dataFile, int port) throws IOException {
        super(port);
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            apps.add(new App(List.of(LISTS).indexOf(f[0]) + 1, f[1], f[2], f[3], Integer.parseInt(f[4], 16)));
        }
    }

    @Override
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
                            .append("{\"app_id\":").append(quote(a.appId()))
                            .append(",\"name\":").append(quote(a.name()))
                            .append(",\"description\":").append(quote(a.description()))
                            .append(",\"thumbnail\":").append(quote(base + "/icon/" + a.appId() + ".png"))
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
}
