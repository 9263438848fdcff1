/*
 * Static helpers that pick the screen orientation from the device's size class and choose scale
 * factors so a stone grid fits the screen.
 */
package com.torrofen.rcg.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import org.andengine.engine.options.ScreenOrientation;

public class Utils {
	
	public static boolean isTablet(Context context) {
		// Screens in the large and extra-large size classes count as tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size>=Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static ScreenOrientation getOrientation(Context context, DisplayMetrics dm) {
		if (!isTablet(context)) {
			return ScreenOrientation.PORTRAIT_SENSOR;
		}
		else {
			// A tablet goes landscape only when its screen is at least 720 pixels tall and wider
			// than it is tall.
			if (dm.heightPixels >= 720 && dm.widthPixels > dm.heightPixels) {
				return ScreenOrientation.LANDSCAPE_SENSOR;
			}
			else {
				return ScreenOrientation.PORTRAIT_SENSOR;
			}
		}
	}
	public static float getScale(int width, int height){
		int scale = 8;
		float textureRegionSize = 11;
		// Tries eighths from 1 down to 1/8 and returns the first that fits a 7 by 11 grid of
		// 11-pixel units; for example, 616x968 fits at i=8 and returns 1.0.
		for (int i = scale; i > 0; i--) {
			if (textureRegionSize*i*7 <= width && textureRegionSize*i*11 <= height) {
				return (float) (0.125*i);
			}
		}
		return 0.125f;
		
	}
	public static float getAutoStoneScaleOld(int width, int height, int smartWidth, int smartHeight) {
		// Width is clamped to 4..6 and also to the number of started hundreds of pixels; for
		// example, width 450 allows at most 5.
		smartWidth = Math.max(4, Math.min(Math.min(smartWidth, (width - 1)/100+1), 6));
		smartHeight = Math.max(4, Math.min(smartHeight, 6));
		int scale = 32;
		float textureRegionSize = 5.5F;
		float shortSide = Math.min(width, height);
		// Only scales from 1 down to 15/32 are tried, and 15/32 is returned when none fit.
		for (int i = scale; i > 14; i--) {
			if (textureRegionSize*i*smartWidth <= shortSide && textureRegionSize*i*smartHeight <= height) {
				return 1F/32F*i;
			}
		}
		return 15F/32F;
	}
	public static float getAutoStoneScale(int width, int height, int smartWidth, int smartHeight) {
		smartWidth = Math.max(4, smartWidth);
		smartHeight = Math.max(5, smartHeight);
		int scale = 32;
		float textureRegionSize = 5.5F;
		float shortSide = Math.min(width, height);
		// Grid width is checked against the shorter screen side; for example, a 4 by 5 grid on
		// 704x880 fits at i=32 and returns 1. If nothing fits, 1 is returned.
		for (int i = scale; i > 0; i--) {
			if (textureRegionSize*i*smartWidth <= shortSide && textureRegionSize*i*smartHeight <= height) {
				return 1F/32F*i;
			}
		}
		return 1F;
	}
}
