/*
 * Draws a horizontal row of indicator items, rectangles or circles, where the item at the current
 * position is filled and every other item is outlined. The constructor reads count, shape, colour
 * and stroke width from XML attributes and applies them to one shared Paint. onMeasure stores the
 * final size in mWidth and mHeight, and onDraw uses those fields to size the items and spread them
 * across the width. setCurrentItem and setItemNumber change that state and request a redraw.
 */
package com.elridex.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elridex.smarthome.R;
import com.elridex.util.Log;
import com.elridex.util.SizeUtils;

/**
 * 摘要： 自定义指示器View
 */
public class CsmIndicator extends View {

    private static final String TAG="RectangularIndicator";

    /**
     * Gap used when there is only one item, or when the items are too wide for a computed gap to
     * be positive.
     */
    private final int DEFAULT_ITEM_MARGIN = SizeUtils.dp2px(this.getContext(), 3);

    private int mCurItemPos = 0;
    private static final int SHAPE_RECT=0;    //矩形类型
    private static final int SHAPE_CIRCLE=1;    //圆形类型

    /**
     * Any value other than SHAPE_RECT takes the circle branch in onDraw.
     */
    private int mShape=SHAPE_RECT;                //默认情况下为矩形类型
    private int mItemNum = 3;    //每组元素的个数
    private int mShapeColor=Color.BLUE;
    private float mStrokeWidth= SizeUtils.dp2px(this.getContext(),2);

    private Paint mPaint;
    private int mWidth=SizeUtils.dp2px(this.getContext(),100);
    private int mHeight=SizeUtils.dp2px(this.getContext(),20);

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public CsmIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * 当相关元素变化时，需要重新调用该方法
     * @param curItemPos 表示哪个元素被填充
     */
    public void setCurrentItem(int curItemPos) {
        // A position outside 0..mItemNum-1 matches no index in onDraw, so every item is drawn
        // outlined.
        mCurItemPos = curItemPos;
        invalidate();
    }

    /**
     * 1.对本自定义View的一些基本属性进行预初始
     * 2.对Paint对象进行一些基本初始化
     * @param context
     */
    private void init(Context context,AttributeSet attrs){
        /**
         * styleable对自定义View属性进行获取
         */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CsmIndicator);
        //元素数量
        mItemNum = ta.getInt(0, mItemNum);
        //元素形状
        mShape=ta.getInt(1,mShape);
        //元素颜色
        mShapeColor=ta.getInt(2,mShapeColor);
        //元素边框线条的宽度
        mStrokeWidth=ta.getDimension(3,mStrokeWidth);

        // The attributes are read by index 0 to 3, so they rely on the attribute order inside the
        // CsmIndicator styleable.
        Log.e(TAG,"获取到mItemNum="+mItemNum+",mShape"+mShape+",mShapeColor="+mShapeColor);
        ta.recycle();//一定要写最后，不然其它属性获取不到

        /**
         * paint对象初始化
         */
        mPaint=new Paint();
        mPaint.setColor(mShapeColor);    //填充元素所使用的颜色值
        mPaint.setAntiAlias(true);
        // This is only the starting style, because onDraw switches the style for each item in
        // turn.
        mPaint.setStyle(Paint.Style.STROKE); //采用线条
        mPaint.setStrokeWidth(mStrokeWidth);    //填充元素边框宽度
    }

    /**
     * 测量本自定义View的宽度和高度
     * @param widthMeasureSpec  当前自定义View的相关限制值
     *                          父View传递的限制值
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /**
         * 根据父视图传递的限制值，最终决定当前View的宽度和高度
         *
         * setMeasuredDimension()函数用于设置当前View测量后的宽度和高度
         *
         * MeasureSpec.getSize()获取父View限制值的大小
         * MeasureSpec.getMode():获取父View限制值的模式
         */

        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int heightSize=MeasureSpec.getSize(heightMeasureSpec);
        int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        int heightMode=MeasureSpec.getMode(heightMeasureSpec);

        // For example, with an exact width of 300px and an exact height of 40px, both values are
        // taken as they are.
        if(widthMode==MeasureSpec.EXACTLY&&heightMode == MeasureSpec.EXACTLY){   //1.宽度和高度为精确值
            mWidth=widthSize;
            mHeight=heightSize;
        }else if(widthMode == MeasureSpec.EXACTLY){                             //2.宽度为精确值
            mWidth=widthSize;
        }else{
            // The width keeps its earlier value (100dp at first), and the height is taken from the
            // spec whatever its mode.
            mHeight=heightSize;             //3.其他情况，使用父View给出的高度
        }

        Log.e(TAG,"mWidth=" + mWidth + ",mHeight=" + mHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 具体绘制功能在参数canvas中
     * mWidth,mHeight:本View测量后的宽度和高度
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 1.item的尺寸，根据mHeight和是否是长方形进行确定
         * 2.每个item之间的间隔情况，DEFAULT_ITEM_MARGIN表示默认的间隔
         * 3.根据mCurItemPos确定要填充的具体item
         */
        int mItemWidth =  (mHeight - getPaddingBottom() - getPaddingTop());
        // With a content height of 20px, a rectangle is 40x20 and a circle has a diameter of 20.
        if(mShape==SHAPE_RECT) {  //矩形类型
            mItemWidth = mItemWidth*2;
        }
        int mItemMargin = DEFAULT_ITEM_MARGIN;
        if (mItemNum > 1) {   //只有一个元素时没有间隔可算
            // Spreads the items so the first and last touch the padding. For example, (100 - 60) /
            // 2 = 20px for three 20px items in 100px. Integer division drops any remainder.
            mItemMargin = (mWidth - getPaddingLeft() - getPaddingRight() -  mItemNum*mItemWidth)/(mItemNum-1);
        }
        // If the items do not fit, the fallback gap is used and the row may run past the right
        // edge.
        if (mItemMargin < 0) {
            mItemMargin = DEFAULT_ITEM_MARGIN;
        }

        /**
         * 是否采用长方形：如果采用长方形则width=height*2
         *              如果采用圆形，则width=height
         *              根据 mShape 判断是否采用长方形
         * 下标mCurItemPos表示被填充的项
         */
        int left = getPaddingLeft();
        if(mShape==SHAPE_RECT) {  //矩形类型

            for (int i = 0; i < mItemNum; i++) {

                if (i == mCurItemPos) {
                    mPaint.setStyle(Paint.Style.FILL);    //被填充元素的画笔描述
                    canvas.drawRect(left,
                            getPaddingTop(),
                            left + mItemWidth,
                            getPaddingTop() + mItemWidth/2,
                            mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.STROKE);   //未被填充元素的画笔描述
                    // Android centres a stroke on its path, so insetting the top and bottom by
                    // half the stroke keeps the outline in the same band as the filled rectangle.
                    canvas.drawRect(left,
                            getPaddingTop() + mStrokeWidth / 2,
                            left + mItemWidth,
                            getPaddingTop() + mItemWidth/2 - mStrokeWidth / 2,
                            mPaint);
                }

                left += (mItemMargin + mItemWidth);
            }

        }else{                        //圆形类型
            // From here on, left is the centre x of the current circle, not its left edge.
            left+=mItemWidth/2;

            for (int i = 0; i < mItemNum; i++) {

                if (i == mCurItemPos) {
                    mPaint.setStyle(Paint.Style.FILL);    //被填充元素的画笔描述
                    canvas.drawCircle(left,
                            getPaddingTop() + mItemWidth/2,
                            mItemWidth / 2,
                            mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.STROKE);   //未被填充元素的画笔描述
                    // The radius is reduced by half the stroke so that the outer edge of the
                    // outline meets the filled circle's radius.
                    canvas.drawCircle(left,
                            getPaddingTop() + mItemWidth/2,
                            mItemWidth / 2 - mStrokeWidth / 2,
                            mPaint);
                }

                left += (mItemMargin + mItemWidth);
            }

        }
    }

    /**
     * 设置每一组的指示器数量,参数表示数量
     * 另外，调用 destroyDrawingCache() 表示清除上次的缓存
     * 最后，调用 invalidate()会调用onDraw(canvas)方法来重新绘制视图
     * 该方法必须在主线程中调用
     * @param number
     */
    public void setItemNumber(int number) {
        mItemNum = number;
        // Clears any cached drawing so the next frame reflects the new count.
        destroyDrawingCache();//调用该方法清除上次的结果
        invalidate();
    }

}
