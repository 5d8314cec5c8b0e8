package stubs;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the servers of stubs/server once per JVM, each on a free loopback port, and points the
 * app at them through the system properties it reads; a server that a property already names (the
 * start script's) is used as it is.
 */
public final class StubServers {
    private static String wallpaperApi;
    private static String promoBaseUrl;

    private StubServers() {
    }

    /** The wallpaper API address, also set as system property "wallpaper.api". */
    public static synchronized String wallpaperApi() {
        if (wallpaperApi == null) {
            wallpaperApi = System.getProperty("wallpaper.api");
        }
        if (wallpaperApi == null) {
            String base = start("wallpaper", "/api.php?method=categories");
            wallpaperApi = base + "/api.php?method=";
            System.setProperty("wallpaper.api", wallpaperApi);
        }
        return wallpaperApi;
    }

    /** The promotion server address, also set as system property "seolib.base.url". */
    public static synchronized String promoBaseUrl() {
        if (promoBaseUrl == null) {
            promoBaseUrl = System.getProperty("seolib.base.url");
        }
        if (promoBaseUrl == null) {
            promoBaseUrl = start("promo", "/seolib.php?app_id=probe&type=0");
            System.setProperty("seolib.base.url", promoBaseUrl);
        }
        return promoBaseUrl;
    }

    private static String start(String name, String probe) {
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            File root = new File(System.getProperty("user.dir"));
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", name, String.valueOf(port))
                    .directory(root)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String base = "http://127.0.0.1:" + port;
            long deadline = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < deadline) {
                if (!process.isAlive()) {
                    throw new IllegalStateException(name + " exited with " + process.exitValue());
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + probe).openConnection();
                    connection.setConnectTimeout(1000);
                    if (connection.getResponseCode() == 200) {
                        return base;
                    }
                } catch (IOException notYet) {
                    // not listening yet
                }
                Thread.sleep(200);
            }
            process.destroy();
            throw new IllegalStateException(name + " did not answer on " + base);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Cannot start " + name, e);
        }
    }
}
