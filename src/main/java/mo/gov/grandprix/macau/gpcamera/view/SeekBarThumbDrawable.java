/*
 * Draws a seek bar thumb from a bitmap resource with a solid circle of a settable colour painted
 * behind it. It reports a size 8 pixels smaller each way than the bitmap's.
 */
package mo.gov.grandprix.macau.gpcamera.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * Seek bar thumb drawable implementation.
 * <p>
 * Loads thumb drawable from one local resource.
 */
public class SeekBarThumbDrawable extends BitmapDrawable {
	/**
	 * Stays zero until setFillColor is called, and zero draws the circle fully transparent.
	 */
	private int mFillColor;

	public SeekBarThumbDrawable(Resources res, int drawableId) {
		super(res, ((BitmapDrawable) res.getDrawable(drawableId)).getBitmap());
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();

		Paint paint = new Paint();
		paint.setColor(mFillColor);
		// The radius is half the bounds width, so a 40-wide bound gives a circle of radius 18
		// centred 20 in from the left and top. The bitmap is then drawn over that circle.
		float radius = (bounds.right - bounds.left) / 2.0f;
		canvas.drawCircle(bounds.left + radius, bounds.top + radius,
				(radius - 2), paint);

		super.draw(canvas);
	}

	@Override
	public int getIntrinsicWidth() {
		return super.getIntrinsicWidth() - 8;
	}

	@Override
	public int getIntrinsicHeight() {
		return super.getIntrinsicHeight() - 8;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}
}
