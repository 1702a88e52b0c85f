/*
 * Draws a grid of rooms as rows and device types as columns, where each cell shows
 * count[1]/count[0] from mCounts, keyed by "roomId,clientType". setData and the two update methods
 * refill the lists, and countDevices rebuilds the counts when devices change. onDraw paints the
 * body and both headers in three clipped passes offset by mScrollX/mScrollY, so the headers stay
 * fixed while the body scrolls. A touch that moves past the touch slop scrolls. A tap maps the
 * point to a row or column and toggles a cell, a whole row or a whole column in mSelectedBoxs,
 * using only cells that have devices.
 */
package com.elridex.custom.zoomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.tool.DeviceType;
import com.elridex.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 房间 × 设备类型的表格：左列是房间，首行是设备类型，格子里是该房间该类设备的"开着数/总数"。
 * 点击有设备的格子选中/取消，点击房间或类型表头选中整行/整列；选中项为 "roomId,类型码"。
 * 表格超出时可拖动滚动，表头固定
 */
public class ZoneView extends View {

    private final List<RoomInfo> mRoomInfos = new ArrayList<>();
    private final List<Integer> mRoomImages = new ArrayList<>();
    private final List<DeviceType> mDeviceTypes = new ArrayList<>();
    private final List<Integer> mDeviceTypeImages = new ArrayList<>();
    private final List<DeviceList> mDevices = new ArrayList<>();
    /**
     * "roomId,类型码" → {设备总数, 开着的数量}
     */
    private final Map<String, int[]> mCounts = new HashMap<>();
    /**
     * Keys are kept in toggle order without duplicates. getSelectedBoxs returns this list itself,
     * and setData clears it.
     */
    private final List<String> mSelectedBoxs = new ArrayList<>();
    /**
     * Caches drawables by resource id so onDraw does not load them on every frame.
     */
    private final SparseArray<Drawable> mDrawables = new SparseArray<>();

    private final float mDensity;
    /**
     * At density 2 the sizes are 112 px per cell, a 144 px wide room column and a 128 px tall type
     * row.
     */
    private final float mCellSize;
    private final float mHeaderWidth;
    private final float mHeaderHeight;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scroll offsets in px. scroll() clamps each to 0 through content size minus view size.
     */
    private float mScrollX, mScrollY;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mIsScrolling;

    public ZoneView(Context context) {
        this(context, null);
    }

    public ZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mCellSize = 56 * mDensity;
        mHeaderWidth = 72 * mDensity;
        mHeaderHeight = 64 * mDensity;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 房间与房间图片一一对应，设备类型与类型图标一一对应
     */
    public void setData(List<RoomInfo> roomInfos, List<Integer> roomImages, List<DeviceType> deviceTypes,
                        List<Integer> deviceTypeImages, List<DeviceList> devices) {
        // addAll is called directly on roomInfos, roomImages, deviceTypes and deviceTypeImages, so
        // these must not be null.
        mRoomInfos.clear();
        mRoomInfos.addAll(roomInfos);
        mRoomImages.clear();
        mRoomImages.addAll(roomImages);
        mDeviceTypes.clear();
        mDeviceTypes.addAll(deviceTypes);
        mDeviceTypeImages.clear();
        mDeviceTypeImages.addAll(deviceTypeImages);
        mDevices.clear();
        // A null device list is treated as empty, so every cell shows the no-device dot.
        if (devices != null) {
            mDevices.addAll(devices);
        }
        mSelectedBoxs.clear();
        // New data resets the scroll position and the selection.
        mScrollX = mScrollY = 0;
        countDevices();
        invalidate();
    }

    /**
     * 房间信息（名称）变化
     */
    public void update(RoomInfo roomInfo) {
        for (int i = 0; i < mRoomInfos.size(); i++) {
            // Rooms are matched by roomId, and an unknown room is ignored. Counts are not rebuilt
            // because keys depend only on roomId.
            if (Objects.equals(mRoomInfos.get(i).getRoomId(), roomInfo.getRoomId())) {
                mRoomInfos.set(i, roomInfo);
                invalidate();
                return;
            }
        }
    }

    /**
     * 设备状态变化，重新统计开着的数量
     */
    public void update(DeviceList deviceList) {
        if (deviceList == null) {
            return;
        }
        for (int i = 0; i < mDevices.size(); i++) {
            // Replaces the device with the same id and recounts every cell. An unknown id is
            // ignored, so this method never adds a device.
            if (Objects.equals(mDevices.get(i).getId(), deviceList.getId())) {
                mDevices.set(i, deviceList);
                countDevices();
                invalidate();
                return;
            }
        }
    }

    /**
     * 选中的格子，每项为 "roomId,类型码"
     */
    public List<String> getSelectedBoxs() {
        return mSelectedBoxs;
    }

    private void countDevices() {
        mCounts.clear();
        for (DeviceList device : mDevices) {
            // The key uses DeviceTool's client device type, which must match getClientType() of
            // the column in getBoxKey. Otherwise the device is counted but no cell shows it.
            String key = device.getRoomId() + "," + DeviceTool.getClientDeviceType(device.getType(), device.getDevType());
            int[] count = mCounts.get(key);
            if (count == null) {
                count = new int[2];
                mCounts.put(key, count);
            }
            count[0]++;
            // count[0] counts every device in the cell. count[1] counts only those whose state tag
            // from DeviceTool equals 11.
            if (DeviceTool.getStateTag(false, device, null) == 11) {
                count[1]++;
            }
        }
    }

    private String getBoxKey(int row, int column) {
        return mRoomInfos.get(row).getRoomId() + "," + mDeviceTypes.get(column).getClientType();
    }

    private Drawable getDrawable(int resId) {
        Drawable drawable = mDrawables.get(resId);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), resId);
            mDrawables.put(resId, drawable);
        }
        return drawable;
    }

    private void drawIcon(Canvas canvas, int resId, float cx, float top, float size) {
        Drawable drawable = getDrawable(resId);
        if (drawable != null) {
            // Sets a square of the given size, centered on cx, with its top edge at top.
            drawable.setBounds((int) (cx - size / 2), (int) top, (int) (cx + size / 2), (int) (top + size));
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float iconSize = 28 * mDensity;
        float textSize = 12 * mDensity;
        mPaint.setTextSize(textSize);

        // 格子
        canvas.save();
        // Clips to the body so scrolled cells never paint over the headers.
        canvas.clipRect(mHeaderWidth, mHeaderHeight, w, h);
        for (int row = 0; row < mRoomInfos.size(); row++) {
            // Row center y. Example at density 2, row 3, mScrollY 100: 128 + 3.5 × 112 − 100 =
            // 420. Rows more than a cell outside the clip are skipped.
            float cy = mHeaderHeight + (row + 0.5f) * mCellSize - mScrollY;
            if (cy < mHeaderHeight - mCellSize || cy > h + mCellSize) {
                continue;
            }
            for (int column = 0; column < mDeviceTypes.size(); column++) {
                float cx = mHeaderWidth + (column + 0.5f) * mCellSize - mScrollX;
                if (cx < mHeaderWidth - mCellSize || cx > w + mCellSize) {
                    continue;
                }
                String key = getBoxKey(row, column);
                int[] count = mCounts.get(key);
                mPaint.setStyle(Paint.Style.FILL);
                // Cells without devices get a small gray dot. onTap only collects keys present in
                // mCounts, so these cells can never be selected.
                if (count == null) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawCircle(cx, cy, 3 * mDensity, mPaint);
                    continue;
                }
                boolean selected = mSelectedBoxs.contains(key);
                mPaint.setColor(selected ? Color.rgb(76, 175, 80) : Color.WHITE);
                canvas.drawCircle(cx, cy, mCellSize * 0.38f, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mDensity);
                mPaint.setColor(Color.rgb(76, 175, 80));
                canvas.drawCircle(cx, cy, mCellSize * 0.38f, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selected ? Color.WHITE : Color.DKGRAY);
                // Shifting the baseline down by textSize/3 roughly centers the text vertically in
                // the circle.
                canvas.drawText(count[1] + "/" + count[0], cx, cy + textSize / 3, mPaint);
            }
        }
        canvas.restore();

        // 房间表头（左列）
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.save();
        canvas.clipRect(0, mHeaderHeight, mHeaderWidth, h);
        for (int row = 0; row < mRoomInfos.size(); row++) {
            float top = mHeaderHeight + row * mCellSize - mScrollY;
            if (top > h || top + mCellSize < mHeaderHeight) {
                continue;
            }
            // The image lists may be shorter than the rooms or types; rows and columns without an
            // image draw text only.
            if (row < mRoomImages.size()) {
                drawIcon(canvas, mRoomImages.get(row), mHeaderWidth / 2, top + 4 * mDensity, iconSize);
            }
            // String.valueOf keeps a null room name from throwing here.
            canvas.drawText(String.valueOf(mRoomInfos.get(row).getRoomName()), mHeaderWidth / 2,
                    top + mCellSize - 6 * mDensity, mPaint);
        }
        canvas.restore();

        // 设备类型表头（首行）
        canvas.save();
        canvas.clipRect(mHeaderWidth, 0, w, mHeaderHeight);
        for (int column = 0; column < mDeviceTypes.size(); column++) {
            float cx = mHeaderWidth + (column + 0.5f) * mCellSize - mScrollX;
            if (cx < mHeaderWidth - mCellSize || cx > w + mCellSize) {
                continue;
            }
            if (column < mDeviceTypeImages.size()) {
                drawIcon(canvas, mDeviceTypeImages.get(column), cx, 8 * mDensity, iconSize);
            }
            canvas.drawText(mDeviceTypes.get(column).getName(), cx, mHeaderHeight - 8 * mDensity, mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mIsScrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured as straight-line distance. Once it is exceeded, the parent can
                // no longer intercept the gesture.
                if (!mIsScrolling && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mIsScrolling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsScrolling) {
                    // The delta is last minus current, so moving the finger left raises mScrollX
                    // and reveals later columns.
                    scroll(mLastX - event.getX(), mLastY - event.getY());
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // An UP counts as a tap only if the gesture never started scrolling.
                if (!mIsScrolling) {
                    onTap(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scroll(float dx, float dy) {
        // Example: 10 types at 112 px plus the 144 px header is 1264 px, so in a 1000 px wide view
        // maxX is 264.
        float maxX = Math.max(0, mHeaderWidth + mDeviceTypes.size() * mCellSize - getWidth());
        float maxY = Math.max(0, mHeaderHeight + mRoomInfos.size() * mCellSize - getHeight());
        mScrollX = Math.max(0, Math.min(maxX, mScrollX + dx));
        mScrollY = Math.max(0, Math.min(maxY, mScrollY + dy));
        invalidate();
    }

    private void onTap(float x, float y) {
        // -1 means the tap landed in a header strip. Example at density 2 with no scroll: y 300
        // gives (300 − 128) / 112 = 1, so row 1. A tap on the top-left corner, where both are -1,
        // is ignored below.
        int row = y < mHeaderHeight ? -1 : (int) ((y - mHeaderHeight + mScrollY) / mCellSize);
        int column = x < mHeaderWidth ? -1 : (int) ((x - mHeaderWidth + mScrollX) / mCellSize);
        if (row >= mRoomInfos.size() || column >= mDeviceTypes.size() || (row == -1 && column == -1)) {
            return;
        }
        // 要切换的格子：单格、整行或整列中有设备的格子
        List<String> keys = new ArrayList<>();
        for (int r = 0; r < mRoomInfos.size(); r++) {
            for (int c = 0; c < mDeviceTypes.size(); c++) {
                // -1 acts as a wildcard. A room header tap targets every column of that row, and a
                // type header tap targets every row of that column.
                if ((row == -1 || row == r) && (column == -1 || column == c)) {
                    String key = getBoxKey(r, c);
                    if (mCounts.containsKey(key)) {
                        keys.add(key);
                    }
                }
            }
        }
        if (keys.isEmpty()) {
            return;
        }
        // If every targeted cell is already selected, they are all deselected. Otherwise only the
        // missing ones are added, so a partly selected row becomes fully selected.
        if (mSelectedBoxs.containsAll(keys)) {
            mSelectedBoxs.removeAll(keys);
        } else {
            for (String key : keys) {
                if (!mSelectedBoxs.contains(key)) {
                    mSelectedBoxs.add(key);
                }
            }
        }
        invalidate();
        // Lets a click listener on this view react to each selection change.
        performClick();
    }
}
