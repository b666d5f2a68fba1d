/*
 * An EditText with the same drag, scale and rotation handling as VariableImageView, plus its own
 * long-press timer. In drag mode, touch handling stores the target position for a self-reposting
 * runnable that writes FrameLayout margins. It also posts a long-press runnable that calls the
 * stored listener once the system long-press timeout passes without the finger being lifted.
 */
package mo.gov.grandprix.macau.gpcamera.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;

public final class VariableTextView extends EditText {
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
	 * Copies mNewLeft and mNewTop into the FrameLayout margins and reposts itself while moving. A
	 * flagged stop clears both flags and posts one final run that does not repost.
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
	/**
	 * Kept here rather than passed to the superclass, so it is called only by the timer below, and
	 * that timer is started only in drag mode.
	 */
	private OnLongClickListener mOnLongClickListener;
	private Runnable mRunnableLongPress = new Runnable() {
		@Override
		public void run() {
			if (mOnLongClickListener != null) {
				mOnLongClickListener.onLongClick(VariableTextView.this);
			}
		}
	};

	// Rotate
	private float mRotateDegree;

	public VariableTextView(Context context) {
		super(context);
	}

	public VariableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VariableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drag
		if (!mDragEnable) {
			return super.onTouchEvent(event);
		} else {
			// Offsets use raw screen coordinates. A down at (100, 200) followed by a move to (130,
			// 190) shifts the margins by +30 and -10 from the left and top recorded at the down.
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
				// The delay is the system long-press timeout, so the listener fires only if the
				// finger stays down that long.
				mHandler.postDelayed(mRunnableLongPress,
						ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// a touch released before the timeout is no long press
				mHandler.removeCallbacks(mRunnableLongPress);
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
		mRotateDegree = rotation;
		// wraps the rotation degree by whole turns of 360
		mRotateDegree = (mRotateDegree + 180) % 360 - 180;
		Log.e("Jordan", "rotate: " + mRotateDegree);
		super.setRotation(mRotateDegree);
	}

	public float getRotation() {
		return mRotateDegree;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener mOnLongClickListener) {
		this.mOnLongClickListener = mOnLongClickListener;
	}

	public void setScale(float scale) {

		mScale = scale;
		// Clamped to 0.5 to 2.0 as in VariableImageView, so 5.0 becomes 2.0.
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
