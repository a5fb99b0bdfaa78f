/*
 * Converts dp to pixels with the context's display density; dipToPixels is a second name for the
 * same conversion.
 */
package unnamed;

import android.content.Context;

public class DensityUtils {

	/**
	 * Density-independent pixels to screen pixels: 5 dp at density 2.0 gives 10 px.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float dipToPixels(Context context, float dip) {
		return dpToPx(context, dip);
	}
}
