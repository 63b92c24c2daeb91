package com.belnono.utpl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.belnono.libcore.LibCore;
import com.belnono.libcore.io.LibCoreIO;
import com.belnono.libcore.logs.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Volley image cache kept on disk (in LibCoreIO's cache directory, else the app's cache
 * directory), one file per image, so banners, news and video images survive a restart. The
 * least recently used files go first once the folder passes MAX_DISK_BYTES. A small memory cache
 * in front saves decoding the same file again while the lists scroll.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

    private static final String IMAGE_DIRECTORY = "images";
    private static final long MAX_DISK_BYTES = 10 * 1024 * 1024;
    private static final int MAX_MEMORY_BYTES = 4 * 1024 * 1024;

    private final File directory;
    private final LruCache<String, Bitmap> memoryCache;

    public DiskLruImageCache() {
        String cache = LibCoreIO.getCacheDirectory();
        File base = cache != null ? new File(cache) : LibCore.getApplicationContext().getCacheDir();
        directory = new File(base, IMAGE_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        memoryCache = new LruCache<String, Bitmap>(MAX_MEMORY_BYTES) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        String key = fileName(url);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // Unreadable file: drop it so the image is downloaded again.
            file.delete();
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String key = fileName(url);
        memoryCache.put(key, bitmap);
        File file = new File(directory, key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            Log.e("DiskLruImageCache::putBitmap: ", e);
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        trim();
    }

    /**
     * Deletes the least recently used files until the folder fits in MAX_DISK_BYTES.
     */
    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= MAX_DISK_BYTES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= MAX_DISK_BYTES) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    /**
     * Volley's keys hold the URL and the requested size; their MD5 in hex makes a safe file name.
     */
    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
