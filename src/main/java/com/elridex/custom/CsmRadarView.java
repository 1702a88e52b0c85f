/*
 * Draws a radar chart with one axis per room, taking each room's score from RoomTool and reporting
 * taps through OnCsmRadarViewClickListener. setRoomInfos fills three parallel lists of ids, names
 * and scores. onSizeChanged derives the centre and radius, and onDraw draws the grid rings, axes,
 * score polygon and labels from those lists. onTouchEvent maps an ACTION_UP position to an axis
 * index. Axes start straight up and run clockwise; angle() and the touch mapping share this
 * layout.
 */
package com.elridex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elridex.bean.RoomInfo;
import com.elridex.tool.RoomTool;
import com.elridex.tool.TextTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 雷达图：每个房间一条轴，按房间评分（0~100）画出评分多边形，点击房间名回调该房间
 */
public class CsmRadarView extends View {

    private static final int LEVEL_COUNT = 4;     // 背景网格层数
    private static final float MAX_SCORE = 100f;

    /**
     * The three lists are parallel: index i in each refers to the same room, so they are always
     * cleared and filled together.
     */
    private final List<Integer> mRoomIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final List<Double> mScores = new ArrayList<>();

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private float mCenterX, mCenterY, mRadius;
    private OnCsmRadarViewClickListener mListener;

    public CsmRadarView(Context context) {
        this(context, null);
    }

    public CsmRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.argb(120, 0, 0, 0));
        mGridPaint.setStrokeWidth(density);
        mAreaPaint.setColor(Color.argb(110, 76, 175, 80));
        mTextPaint.setColor(Color.rgb(51, 51, 51));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnCsmRadarViewClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置显示的房间，每个房间的评分在此取得
     */
    public void setRoomInfos(List<RoomInfo> roomInfos) {
        mRoomIds.clear();
        mNames.clear();
        mScores.clear();
        for (RoomInfo roomInfo : roomInfos) {
            mRoomIds.add(roomInfo.getRoomId());
            mNames.add(roomInfo.getRoomName());
            // A single room's score is taken as the average over a one-element list.
            double score = RoomTool.getRoomsAverageScore(Collections.singletonList(roomInfo));
            mScores.add(score);
        }
        invalidate();
    }

    /**
     * 房间改名后更新显示的名称
     */
    public void updateRoomName(Integer roomId) {
        // indexOf compares the boxed id with equals. An id not shown in the chart is ignored.
        int pos = mRoomIds.indexOf(roomId);
        if (pos != -1) {
            mNames.set(pos, TextTool.getRoomName(roomId));
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        // 外圈留出房间名的位置
        mRadius = Math.min(w, h) / 2f - mTextPaint.getTextSize() * 2.5f;
    }

    /**
     * 第 i 条轴的角度，第一条朝正上方，顺时针排列
     */
    private double angle(int i) {
        // With 4 rooms the axes sit at −90°, 0°, 90° and 180°. Because screen y grows downward,
        // that is up, right, down and left.
        return -Math.PI / 2 + 2 * Math.PI * i / mRoomIds.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mRoomIds.size();
        if (count == 0 || mRadius <= 0) {
            return;
        }
        // 网格与轴
        for (int level = 1; level <= LEVEL_COUNT; level++) {
            float r = mRadius * level / LEVEL_COUNT;
            // One or two rooms cannot form a polygon, so the grid rings are drawn as circles
            // instead.
            if (count < 3) {
                canvas.drawCircle(mCenterX, mCenterY, r, mGridPaint);
                continue;
            }
            mPath.reset();
            for (int i = 0; i < count; i++) {
                float x = mCenterX + (float) (r * Math.cos(angle(i)));
                float y = mCenterY + (float) (r * Math.sin(angle(i)));
                if (i == 0) mPath.moveTo(x, y);
                else mPath.lineTo(x, y);
            }
            mPath.close();
            canvas.drawPath(mPath, mGridPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(mCenterX, mCenterY, mCenterX + (float) (mRadius * Math.cos(angle(i))),
                    mCenterY + (float) (mRadius * Math.sin(angle(i))), mGridPaint);
        }
        // 评分区域
        mPath.reset();
        for (int i = 0; i < count; i++) {
            // Scores are clamped to 0–100 before scaling, so a score of 75 lands at three quarters
            // of the radius.
            float r = mRadius * (float) Math.max(0, Math.min(MAX_SCORE, mScores.get(i))) / MAX_SCORE;
            float x = mCenterX + (float) (r * Math.cos(angle(i)));
            float y = mCenterY + (float) (r * Math.sin(angle(i)));
            if (i == 0) mPath.moveTo(x, y);
            else mPath.lineTo(x, y);
        }
        mPath.close();
        canvas.drawPath(mPath, mAreaPaint);
        // 房间名与评分
        float textSize = mTextPaint.getTextSize();
        for (int i = 0; i < count; i++) {
            // Labels sit 1.2 text sizes beyond the outer ring, inside the 2.5 text sizes reserved
            // in onSizeChanged.
            float r = mRadius + textSize * 1.2f;
            String name = String.valueOf(mNames.get(i));
            float half = mTextPaint.measureText(name) / 2;
            // 名称不超出左右边界
            float x = Math.max(half, Math.min(getWidth() - half, mCenterX + (float) (r * Math.cos(angle(i)))));
            float y = mCenterY + (float) (r * Math.sin(angle(i)));
            canvas.drawText(name, x, y, mTextPaint);
            // The score is drawn one text size below the name, rounded to a whole number.
            canvas.drawText(String.valueOf(Math.round(mScores.get(i))), x, y + textSize, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRoomIds.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // 点击位置所在的扇区即对应的房间
            double a = Math.atan2(event.getY() - mCenterY, event.getX() - mCenterX) + Math.PI / 2;
            double step = 2 * Math.PI / mRoomIds.size();
            // Adding half a step centres each sector on its axis, and adding the count before the
            // modulo keeps negative angles positive. With 4 rooms (step π/2), a tap to the left
            // gives atan2 = π and a = 1.5π. Then (1.5π + 0.25π)/(0.5π) + 4 = 7.5, floor 7, and 7 %
            // 4 = 3, which is the left axis.
            int pos = (int) Math.floor((a + step / 2) / step + mRoomIds.size()) % mRoomIds.size();
            if (mListener != null) {
                mListener.onCsmRadarViewClick(pos, mRoomIds.get(pos));
            }
            performClick();
        }
        // Returning true keeps this view receiving the gesture through ACTION_UP. With no rooms,
        // touches pass on.
        return true;
    }

    public interface OnCsmRadarViewClickListener {
        void onCsmRadarViewClick(int pos, int roomId);
    }
}
