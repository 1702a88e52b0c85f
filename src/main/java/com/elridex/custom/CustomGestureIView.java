/*
 * Image view that tells an optional listener when it is pressed and released, and swaps its
 * background between a pressed and a normal circle drawable while it is touched.
 */
package com.elridex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elridex.smarthome.R;

public class CustomGestureIView extends ImageView {

	/**
	 * Null until setGestureListener is called; while it is null, the callbacks are skipped but the
	 * background still changes.
	 */
	private OnCustomGestureIViewListener mListener;
	
	public CustomGestureIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean rtn = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onGestureDown(this);
			}
			setBackground(getResources().getDrawable(
					R.drawable.bg_circle_press));
			// Returning true claims the gesture, so the later move and up events are delivered to
			// this view.
			rtn = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mListener != null) {
				mListener.onGestureUp();
			}
			setBackground(getResources()
					.getDrawable(R.drawable.bg_circle));
			// falls through so the default handling also sees the up event
		default:
			// Up, cancel and every other action return whatever the ImageView handling reports.
			rtn = super.onTouchEvent(event);
			break;
		}
		return rtn;
	}
	
	public void setGestureListener(OnCustomGestureIViewListener listener) {
		mListener = listener;
	}
	
	public interface OnCustomGestureIViewListener {
		public void onGestureDown(View view);
		public void onGestureUp();
	}

}
