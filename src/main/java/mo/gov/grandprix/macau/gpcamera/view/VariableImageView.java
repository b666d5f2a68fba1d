/*
 * An ImageView that, when drag is enabled, follows the finger by rewriting its FrameLayout
 * margins; it also clamps its scale and stores its rotation. Touch events compute the target left
 * and top into shared fields. A runnable on the view's Handler copies them into the layout params
 * and reposts itself while a drag is in progress, so the view keeps tracking the latest move.
 */
package mo.gov.grandprix.macau.gpcamera.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class VariableImageView extends ImageView {
	// Scale
	private float mScale;

	// Drag
	private Handler mHandler = new Handler();
	private boolean mDragEnable;
	private int mTouchLeft;
	private int mTouchTop;
	private int mTouchX;
	private int mTouchY;
	private int mNewLeft;
	private int mNewTop;
	private int mParentWidth;
	private int mParentHeight;
	private boolean mMoving;
	private boolean mToStopMoving;
	/**
	 * Needs the view to sit in a FrameLayout, since the params are cast to that type. When a stop
	 * is flagged, it clears both flags and posts one last run, which applies the final position
	 * and then does not repost.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mParentWidth == 0 || mParentHeight == 0) {
				View parent = (View) getParent();
				mParentWidth = parent.getWidth();
				mParentHeight = parent.getHeight();
			}
			int startX = mNewLeft;
			int startY = mNewTop;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.leftMargin = startX;
			lp.topMargin = startY;
			requestLayout();
			if (mToStopMoving) {
				mMoving = false;
				mToStopMoving = false;
				mHandler.post(mRunnable);
			} else if (mMoving) {
				mHandler.post(mRunnable);
			}
		}
	};

	// Rotate
	private float mRotateDegree;

	public VariableImageView(Context context) {
		super(context);
	}

	public VariableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VariableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drag
		if (!mDragEnable) {
			return super.onTouchEvent(event);
		} else {
			// Raw screen coordinates are used so the offset does not shift as the view itself
			// moves. For a down at (100, 200) with left 30 and top 40, a move to (130, 190) gives
			// a new left of 60 and top of 30.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchLeft = getLeft();
				mTouchTop = getTop();
				mTouchX = x;
				mTouchY = y;
				mMoving = false;
				mToStopMoving = false;
				View mParent = (View) getParent();
				mParentWidth = mParent.getWidth();
				mParentHeight = mParent.getHeight();
				Log.e("Jordan", "mParentWidth: " + mParentWidth
						+ "mParentHeight" + mParentHeight);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mNewLeft = mTouchLeft + x - mTouchX;
				mNewTop = mTouchTop + y - mTouchY;
				if (mMoving) {
					mToStopMoving = true;
					mHandler.removeCallbacks(mRunnable);
					mHandler.post(mRunnable);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mNewLeft = mTouchLeft + x - mTouchX;
				mNewTop = mTouchTop + y - mTouchY;
				// Only the first move starts the runnable; later moves just update the target it
				// reads.
				if (!mMoving) {
					mMoving = true;
					mHandler.removeCallbacks(mRunnable);
					mHandler.post(mRunnable);
				}
				break;
			}

			return super.onTouchEvent(event);
		}
	}

	@Override
	public void setRotation(float rotation) {
		// wraps the rotation degree by whole turns of 360, as VariableTextView does
		mRotateDegree = (rotation + 180) % 360 - 180;
		super.setRotation(mRotateDegree);
	}

	public float getRotation() {
		return mRotateDegree;
	}

	public void setScale(float scale) {
		mScale = scale;
		// Scale is kept within 0.5 to 2.0, so 3.0 becomes 2.0 and 0.1 becomes 0.5.
		if (mScale < 0.5f) {
			mScale = 0.5f;
		} else if (mScale > 2.0f) {
			mScale = 2.0f;
		}
		Log.e("Jordan", "scale: " + mScale);
		setScaleX(mScale);
		setScaleY(mScale);
	}

	public float getScale() {
		return mScale;
	}

	public boolean isDragEnable() {
		return mDragEnable;
	}

	public void setDragEnable(boolean mDragEnable) {
		this.mDragEnable = mDragEnable;
	}
}
