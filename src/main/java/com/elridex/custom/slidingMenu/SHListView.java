/*
 * ListView that keeps a minimum move distance, which every constructor passes through
 * SizeUtils.dp2px, alongside fields for a first touch position.
 */
package com.elridex.custom.slidingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elridex.util.SizeUtils;

public class SHListView extends ListView {
	
	private static final String TAG = "SHListView";
	
	private int mFirstX;
	private int mFirstY;
	/**
	 * Starts as 10; each constructor overwrites it with the dp2px result, so the raw 10 never
	 * outlives construction.
	 */
	private int mMiniMoveDistance = 10;
	
	public SHListView(Context context) {
		super(context);
		mMiniMoveDistance = SizeUtils.dp2px(getContext(), mMiniMoveDistance);
	}
	
	public SHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMiniMoveDistance = SizeUtils.dp2px(getContext(), mMiniMoveDistance);
	}

	public SHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMiniMoveDistance = SizeUtils.dp2px(getContext(), mMiniMoveDistance);
	}

}
