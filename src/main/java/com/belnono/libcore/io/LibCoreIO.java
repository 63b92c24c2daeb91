/*
 * Resolves one app-specific root directory and its "logs" and "cache" subdirectories, caching each
 * in a static field after the first successful lookup. External storage is preferred, with the app
 * files directory as the fallback. The exists, save, delete and read methods append a caller's
 * filename to the root and hand the result to the matching FileUtils method.
 */
package com.belnono.libcore.io;

import android.content.Context;
import android.os.Environment;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

public class LibCoreIO {

    private static final String LOG_DIRECTORY = "logs";
    private static final String CACHE_DIRECTORY = "cache";

    private static String sAppDirectory;
    private static String sLogDirectory;
    private static String sCacheDirectory;

    private LibCoreIO() {
    }

    /**
     * A failed lookup is not cached, so the next call tries again.
     */
    public static String getAppDirectory() {
        try {
            if (sAppDirectory == null) {
                String path = null;

                Context context = LibCore.getApplicationContext();
                // Without a LibCore context the external branch throws on getPackageName, and the
                // catch below returns null.
                if (FileUtils.isExternalStorageAvaliable()) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                            + context.getPackageName() + "/";
                } else if (FileUtils.isInternalStorageAvaliable()) {
                    path = LibCore.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + "/";
                }
                // When neither storage is available path stays null. new File(null) then throws,
                // and the catch turns that into a null return.
                sAppDirectory = FileUtils.createDirectory(path);
            }
            return sAppDirectory;
        } catch (Exception ex) {
            Log.e("LibCoreIO::getAppDirectory: ", ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * Esta función devuelve el path para logs, o null si no se puede crear
     * 
     * @return path del directorio de logs, o null
     */
    public static String getLogDirectory() {
        try {
            if (sLogDirectory == null && getAppDirectory() != null) {
                // The name is appended with no trailing separator, giving for example
                // ".../<package>/logs". Callers must add "/" before a file name.
                sLogDirectory = FileUtils.createDirectory(getAppDirectory() + LOG_DIRECTORY);
            }
            return sLogDirectory;
        } catch (Exception ex) {
            Log.e("LibCoreIO::getLogDirectory: ", ex);
            ex.printStackTrace();
            return null;
        }
    }

    public static String getCacheDirectory() {
        try {
            if (sCacheDirectory == null && getAppDirectory() != null) {
                sCacheDirectory = FileUtils.createDirectory(getAppDirectory() + CACHE_DIRECTORY);
            }
            return sCacheDirectory;
        } catch (Exception ex) {
            Log.e("LibCoreIO::getCacheDirectory: ", ex);
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean exists(final String filename) {
        String appDirectory = getAppDirectory();
        if (appDirectory == null) {
            return false;
        }
        // The root already ends with "/", so the filename is used as a relative name, e.g. "a.bin"
        // becomes root + "a.bin".
        String path = appDirectory + filename;
        return FileUtils.exists(path);
    }

    /**
     * Returns null when the root cannot be resolved; otherwise it returns what FileUtils.save
     * returns, which is the full path or null.
     */
    public static String save(final String filename, final byte[] data) {
        String appDirectory = getAppDirectory();
        if (appDirectory == null) {
            return null;
        }
        String path = appDirectory + filename;
        return FileUtils.save(path, data);
    }

    public static boolean delete(final String filename) {
        String appDirectory = getAppDirectory();
        if (appDirectory == null) {
            return false;
        }
        String path = appDirectory + filename;
        return FileUtils.delete(path);
    }

    public static byte[] read(final String filename) {
        String appDirectory = getAppDirectory();
        if (appDirectory == null) {
            return null;
        }
        String path = appDirectory + filename;
        return FileUtils.read(path);
    }

}
