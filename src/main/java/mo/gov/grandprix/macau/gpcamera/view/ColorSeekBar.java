package mo.gov.grandprix.macau.gpcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import mo.gov.grandprix.macau.gpcamera.R;

/**
 * Seek bar that picks a caption colour: each step is an index into TEXT_COLOR_ARRAY, and the
 * thumb is filled with the colour of the current step.
 */
public class ColorSeekBar extends SeekBar {
	/**
	 * Progress is stored as an index into this array, so its order is part of saved state: 2 is
	 * red.
	 */
	public static final int[] TEXT_COLOR_ARRAY = { Color.WHITE, Color.BLACK, Color.RED,
			0xFFFF8800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

	private SeekBarThumbDrawable mThumb;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Max is the last index: 9 colours give progress 0 to 8, always inside the array.
		setMax(TEXT_COLOR_ARRAY.length - 1);
		setProgressDrawable(new SeekBarProgressBgDrawable(getResources(), R.drawable.color_seek_bar_bg));
		mThumb = new SeekBarThumbDrawable(getResources(), R.drawable.color_seek_bar_thumb);
		setThumb(mThumb);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Set on every draw, so the thumb follows the progress without a listener.
		mThumb.setFillColor(TEXT_COLOR_ARRAY[getProgress()]);
		super.onDraw(canvas);
	}
}
