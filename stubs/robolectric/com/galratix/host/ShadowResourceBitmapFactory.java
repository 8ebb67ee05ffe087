package com.galratix.host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Robolectric host stand-in for the step of BitmapFactory.decodeResource that its legacy graphics
 * leave out: as on a device, the options get the resource's density (160 for drawable/) before
 * decoding. SplashActivity scales the title image by it.
 */
@Implements(BitmapFactory.class)
public class ShadowResourceBitmapFactory extends ShadowBitmapFactory {
	@Implementation
	protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
		if (options != null && options.inDensity == 0) {
			TypedValue value = new TypedValue();
			res.getValue(id, value, true);
			if (value.density == TypedValue.DENSITY_DEFAULT)
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			else if (value.density != TypedValue.DENSITY_NONE)
				options.inDensity = value.density;
		}
		return ShadowBitmapFactory.decodeResource(res, id, options);
	}
}
