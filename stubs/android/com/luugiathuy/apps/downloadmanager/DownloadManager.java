// Replacement for the unavailable download manager library (not served): checks download
// addresses and starts downloads into files.
package com.luugiathuy.apps.downloadmanager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The address as a URL when it is an http or https one, else null. */
    public static URL verifyURL(String fileURL) {
        if (fileURL == null) {
            return null;
        }
        String lower = fileURL.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return null;
        }
        try {
            URL url = new URL(fileURL);
            return url.getFile().length() < 2 ? null : url;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** A download of url into the file name in dir; it starts once the caller's turn on the main thread ends. */
    public Downloader createDownload(URL url, String dir, String name) {
        Downloader downloader = new Downloader(url, new File(dir, name));
        downloader.start();
        return downloader;
    }
}
