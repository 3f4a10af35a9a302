package com.zalbenex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversion helpers.
 */
public class UnitConverter {

	/**
	 * Converts a value in display pixel density units to pixels, rounded up.
	 */
	public static int dpToPx(Context context, float dps) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		float px = dps * metrics.density;
		// Rounding up keeps small positive sizes non-zero: 0.5 dp at density 1.5 is 0.75 px,
		// giving 1.
		return (int) Math.ceil(px);
	}
}
