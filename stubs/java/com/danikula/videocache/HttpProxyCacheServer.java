// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), which Maven Central does not
// serve. The app builds it with the Builder; getProxyUrl/isCached/shutdown are the server's use.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A cache for media fetched over HTTP. The library serves the media through a local HTTP proxy while it
 * fills the cache; this stand-in has no proxy: {@link #getProxyUrl(String)} gives the cached file's URI when
 * the whole file is cached, else the original URL (the player streams it directly) while the file is
 * downloaded into the cache in the background. The cache keeps at most maxCacheFilesCount files and
 * maxCacheSize bytes, dropping the least recently used ones.
 */
public class HttpProxyCacheServer {

    private static final String PARTIAL_SUFFIX = ".download";

    private final File cacheRoot;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<String> pending = new HashSet<>();
    private volatile boolean shutdown;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
        if (!cacheRoot.exists() && !cacheRoot.mkdirs() && !cacheRoot.isDirectory()) {
            throw new IllegalStateException("cannot create cache directory " + cacheRoot);
        }
    }

    /** The cached file's URI when the whole media is cached; else the URL itself (and caching starts). */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (!shutdown && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            startDownload(url, file);
        }
        return url;
    }

    /** Whether the whole media of this URL is in the cache. */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** Stops caching; files already cached stay. */
    public void shutdown() {
        shutdown = true;
        downloads.shutdownNow();
    }

    private synchronized void startDownload(String url, File target) {
        if (!pending.add(url)) {
            return;
        }
        downloads.execute(() -> {
            try {
                download(url, target);
                trim();
            } catch (IOException ignored) {
                // not cached: the next request streams from the network again
            } finally {
                synchronized (HttpProxyCacheServer.this) {
                    pending.remove(url);
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        File partial = new File(target.getPath() + PARTIAL_SUFFIX);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long expected = connection.getContentLengthLong();
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (shutdown) {
                        throw new IOException("cache shut down");
                    }
                    out.write(buffer, 0, read);
                    written += read;
                }
            }
            if (expected >= 0 && written != expected) {
                throw new IOException("incomplete download of " + url);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot move " + partial + " to " + target);
            }
        } finally {
            connection.disconnect();
            partial.delete();
        }
    }

    /** Drops the least recently used files beyond the count and size limits. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL_SUFFIX));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i >= maxCacheFilesCount || total > maxCacheSize) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private File cacheFile(String url) {
        String name = md5(url == null ? "" : url);
        String path = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 6) {
                name += path.substring(dot);
            }
        }
        return new File(cacheRoot, name);
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

        private File cacheRoot;
        private long maxCacheSize = DEFAULT_MAX_SIZE;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        /** At most this many bytes are kept. */
        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        /** At most this many files are kept. */
        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
