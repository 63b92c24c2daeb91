package com.belnono.thridparty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a destination size with a chosen ScalingLogic.
 */
public final class ScalingUtilities {
	
	/**
	 * FIT keeps the whole image and its aspect ratio inside dstWidth x dstHeight (the result may
	 * be smaller on one side); CROP fills dstWidth x dstHeight exactly, cutting the centre of the
	 * image to that aspect ratio.
	 */
	public static enum ScalingLogic {
		CROP, FIT
	}
	
	private ScalingUtilities() {
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap; the given one is left as it is. For example 4000x3000 with
	 * FIT into 1024x1024 gives 1024x768.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		float srcAspect = (float) srcWidth / (float) srcHeight;
		float dstAspect = (float) dstWidth / (float) dstHeight;
		
		Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		if (scalingLogic == ScalingLogic.CROP) {
			if (srcAspect > dstAspect) {
				int width = Math.max(1, Math.round(srcHeight * dstAspect));
				int left = (srcWidth - width) / 2;
				srcRect.set(left, 0, left + width, srcHeight);
			} else {
				int height = Math.max(1, Math.round(srcWidth / dstAspect));
				int top = (srcHeight - height) / 2;
				srcRect.set(0, top, srcWidth, top + height);
			}
		} else if (srcAspect > dstAspect) {
			dstRect.set(0, 0, dstWidth, Math.max(1, Math.round(dstWidth / srcAspect)));
		} else {
			dstRect.set(0, 0, Math.max(1, Math.round(dstHeight * srcAspect)), dstHeight);
		}
		
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}
}
