package mo.gov.grandprix.macau.gpcamera.view;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

/**
 * Progress bar background drawable implementation.
 * <p>
 * Loads progress drawable from one local resource.
 */
public class SeekBarProgressBgDrawable extends BitmapDrawable {
	/**
	 * Shares the bitmap of the resource drawable; the resource must be a BitmapDrawable or the
	 * cast throws ClassCastException.
	 */
	public SeekBarProgressBgDrawable(Resources res, int drawableId) {
		super(res, ((BitmapDrawable) res.getDrawable(drawableId)).getBitmap());
	}
}
