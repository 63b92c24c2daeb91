package com.belnono.utpl.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.belnono.libcore.logs.Log;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for the photos attached to a new procedure.
 */
public class Util {

    private Util() {
    }

    /**
     * JPEG-encodes the bitmap and returns the bytes as Base64 text on one line.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, buffer);
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees.
     */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The rotation in degrees that the media store keeps for an image, or -1 when it knows
     * nothing about the Uri.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(photoUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            Log.e("Util::getOrientation: ", e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
