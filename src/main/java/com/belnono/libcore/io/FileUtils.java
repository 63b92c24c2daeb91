/*
 * Static helpers for files addressed by plain path strings, plus checks on whether storage can be
 * used. Every file operation catches its own exceptions and reports failure with false or null
 * instead of throwing, logging through the library Log in most cases. The internal-storage check
 * and content-URI resolution depend on LibCore already holding an application context.
 */
package com.belnono.libcore.io;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Before LibCore has a context this reports false, so internal storage looks unavailable.
     * Otherwise it returns whether the app's files directory is writable.
     */
    public static boolean isInternalStorageAvaliable() {
        return LibCore.getApplicationContext() != null ? LibCore.getApplicationContext().getFilesDir().canWrite() : false;
    }

    public static boolean isExternalStorageAvaliable() {
        /*
         * Checks if external storage is available for read and write
         */
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount or any other state returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }

        return false;
    }

    public static String createDirectory(String dirName) throws Exception {

        if (dirName == null || dirName.length() > 0) {
            new RuntimeException("PATH OF DIRECTORY EMPTY");
        }

        // mkdirs also creates missing parent directories. Its result is not checked, so dirName
        // comes back unchanged either way.
        File photoDirectory = new File(dirName);
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }
        return dirName;
    }

    /**
     * Returns true for a missing path, a plain file, a directory whose listing comes back null, or
     * any exception. It returns false only for an existing directory with at least one entry.
     */
    public static boolean isDirectoryEmpty(String path) {
        boolean empty = true;

        try {
            File directory = new File(path);
            if (directory.exists() && directory.isDirectory()) {
                String[] files = directory.list();
                if (files != null && files.length != 0) {
                    empty = false;
                }
            }
        } catch (Exception ex) {

        }

        return empty;
    }

    /**
     * A file or a directory both count as existing. A null path makes the File constructor throw
     * inside the try, which ends up as false.
     */
    public static boolean exists(String path) {
        try {
            File file = null;
            file = new File(path);

            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Opening the stream truncates any existing file, so the whole array replaces its old
     * contents. Success returns the same path and failure logs and returns null. The stream is
     * closed in finally either way, and close errors are ignored.
     */
    public static String save(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            return path;
        } catch (Exception ex) {
            Log.e("File::save: ", ex);
            path = null;
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // no handle exception
                }
            }
        }
    }

    /**
     * Returns false for a missing path, for a delete the filesystem refuses, or after logging an
     * exception.
     */
    public static boolean delete(String path) {

        try {
            File file = null;
            file = new File(path);

            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception ex) {
            Log.e("File::delete: ", ex);
        }

        return false;
    }

    /**
     * Reads in 256-byte chunks into a growing buffer, so a 600-byte file takes reads of 256, 256
     * and 88. A missing or unreadable file gives null after logging.
     */
    public static byte[] read(String path) {
        byte[] data = null;

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            int tempData;
            int dataSize = 0;
            fis = new FileInputStream(path);

            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[256];

            while ((tempData = fis.read(buf)) != -1) {
                bos.write(buf, 0, tempData);
                dataSize += tempData;
            }
            // An empty file is treated as an error: dataSize stays 0, the IOException thrown here
            // is caught by this method's own catch, logged, and null is returned.
            if (dataSize == 0) {
                throw new IOException("File " + path + " has invalid size (0)");
            } else {
                data = bos.toByteArray();
            }
            return data;
        } catch (IOException e) {
            Log.e("File::read: ", e);
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // no handle exception
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // no handle exception
                }
            }
        }
    }

    public static String getRealPathFromURI(Uri contentUri) {
        String result;
        String scheme = contentUri.getScheme();
        if (scheme.compareTo("content") == 0) {
            Cursor cursor = LibCore.getApplicationContext().getContentResolver().query(contentUri, null, null, null, null);
            result = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // When the provider has no DATA column the index is -1 and result stays
                        // null. It is also null if the cursor is null or empty.
                        if (idx != -1) {
                            result = cursor.getString(idx);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (scheme.compareTo("file") == 0) {
            result = contentUri.getPath();
        } else {
            result = contentUri.toString();
        }
        return result;
    }

}
