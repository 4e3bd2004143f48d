/*
 * Draws separators and group header bands for a linearly laid-out RecyclerView whose adapter must
 * be a GroupRecyclerViewAdapter, since getItemOffsets and both draw methods cast to it.
 * getItemOffsets reserves the divider thickness after every item and, when a group paint exists, a
 * band of mDividerGroupHeight before each group's first item. onDraw then paints into exactly
 * those gaps around each visible child. The constructor chosen decides what is drawn: the theme's
 * list divider, a given drawable, or solid colors. Only the constructors taking a group color
 * create the group paint that turns headers on.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @功能描述: 分隔线-适用于线性LinearLayoutManager
 */

public class GroupRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    //系统自带资源
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    //分割线绘制类
    private Paint mPainText = null;
    /**
     * Scratch metrics, refilled from mPainText before each header text is drawn.
     */
    private Paint.FontMetrics fontMetrics = null;
    /**
     * When set, drawVertical fills dividers with this paint instead of drawing mDivider.
     */
    private Paint mPaint = null;
    /**
     * Stays null unless a group color is given. Its presence alone enables header offsets and
     * header drawing.
     */
    private Paint mPaintGroup = null;

    private Drawable mDivider = null;
    /**
     * Set only by the drawable constructor, and drawn only by drawHorizontal.
     */
    private Drawable mDividerGroup = null;
    //分割线高(垂直方向)或者宽(水平方向)
    private int mDividerHeight = 1;
    /**
     * Header band thickness in pixels. The same value is reserved in getItemOffsets and painted in
     * the draw methods, so the two stay aligned.
     */
    private int mDividerGroupHeight = 16;
    /**
     * Passed to Paint.setTextSize, which takes pixels, and also used as the text's indent from the
     * left edge.
     */
    private int mGroupTextSize = 12;
    private int mGroupTextColor = 0xFF333333;

    //布局方向
    private int mOrientation = VERTICAL_LIST;

    //水平布局Item的分隔线
    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;
    //垂直布局Item的分隔线
    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;

    /**
     * 构造体
     *
     * @param context     上下文
     * @param orientation 水平HORIZONTAL_LIST或者 垂直VERTICAL_LIST
     */
    public GroupRecyclerViewItemDecoration(@NonNull Context context, int orientation) {
        // Any other value would leave offsets and drawing on undefined axes, so construction fails
        // instead.
        if (orientation != VERTICAL_LIST && orientation != HORIZONTAL_LIST) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.mOrientation = orientation;
        //获取系统默认的分隔线
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public GroupRecyclerViewItemDecoration(@NonNull Context context, int orientation, @DrawableRes int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // The divider thickness follows the drawable's own height and is used as the divider width
        // in horizontal lists.
        mDividerHeight = mDivider.getIntrinsicHeight();
        mDividerGroup = mDivider;
    }

    public GroupRecyclerViewItemDecoration(@NonNull Context context, int orientation, int dividerHeight, @ColorInt int dividerColor) {
        // No group paint is created here, so this variant draws colored dividers without headers.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置分割线的颜色值
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public GroupRecyclerViewItemDecoration(@NonNull Context context, int orientation, int dividerHeight, @ColorInt int dividerColor, int dividerGroupHeight, @ColorInt int dividerGroupColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mDividerGroupHeight = dividerGroupHeight;
        // The text paint is needed because drawVertical uses it whenever a group's first item has
        // showGroupName set.
        mPainText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置分割线的颜色值
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintGroup = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGroup.setColor(dividerGroupColor);
        mPaintGroup.setStyle(Paint.Style.FILL);
    }

    public GroupRecyclerViewItemDecoration(@NonNull Context context, int orientation, int dividerHeight, @ColorInt int dividerColor, int dividerGroupHeight, @ColorInt int dividerGroupColor, int groupTextSize, @ColorInt int groupTextColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mDividerGroupHeight = dividerGroupHeight;
        mPainText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置分割线的颜色值
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintGroup = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGroup.setColor(dividerGroupColor);
        mPaintGroup.setStyle(Paint.Style.FILL);

        mGroupTextSize = groupTextSize;
        mGroupTextColor = groupTextColor;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Header space is decided per item from the adapter's group data, so the adapter must be
        // the grouped adapter.
        GroupRecyclerViewAdapter adapter = (GroupRecyclerViewAdapter) parent.getAdapter();
        //设置item的偏移量，这里设置的是分隔线的高+top文字位置宽度
        int dividerHeight = mDividerHeight;
        // Layout position matches the laid-out order, which is what the adjacent-group comparison
        // and drawing assume.
        int pos = parent.getChildLayoutPosition(view);//当前View的位置
        int topHeight = 0;
        if (null != mPaintGroup && adapter.isGroupFirstItem(pos)) {
            topHeight = mDividerGroupHeight;
        }

        //根据布局的类型设置偏移量
        if (mOrientation == VERTICAL_LIST) {
            // Vertical lists put the divider below each item and the header above it. Horizontal
            // lists put the divider to the right and the header to the left, where drawHorizontal
            // paints it.
            outRect.set(0, topHeight, 0, dividerHeight);
        } else {
            outRect.set(topHeight, 0, dividerHeight, 0);
        }


    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //根据布局类型绘制分隔线
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //绘制垂直方向的线性布局的分隔线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Dividers span the list's width inside its padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        GroupRecyclerViewAdapter adapter = (GroupRecyclerViewAdapter) parent.getAdapter();
        int dividerHeight = mDividerHeight;
        //绘制其中一个可见屏幕item的分隔线
        for (int i = 0; i < childCount; i++) {
            //获得下次绘制的屏幕可见范围的item
            final View child = parent.getChildAt(i);
            // Margins are added so dividers sit outside the child's margin box, inside the gap
            // reserved by getItemOffsets.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分隔线的起始Y坐标,即item底部加上下边距
            final int top = child.getBottom() + params.bottomMargin;
            //分隔线的结束Y坐标
            int bottom = top + dividerHeight;
            int pos = parent.getChildLayoutPosition(child);
            // Fetched so the group's first item decides whether its header shows the name.
            GroupRecyclerViewDataItem data = adapter.getItem(pos);
            if (null != mPaintGroup && adapter.isGroupFirstItem(pos)) {
                // The band ends at the child's top margin edge and extends mDividerGroupHeight
                // upward, filling the topHeight reserved for this item.
                final int groupBottom = child.getTop() - params.topMargin;
                final float topNew = groupBottom - mDividerGroupHeight;
                canvas.drawRect(left, topNew, right, groupBottom, mPaintGroup);
                float baselineOffset = 0;
                if (data.showGroupName) {
                    // reset clears every earlier setting, so style, alignment, size, typeface and
                    // color are applied again each time.
                    mPainText.reset();
                    mPainText.setStyle(Paint.Style.FILL);
                    mPainText.setTextAlign(Paint.Align.LEFT);
                    mPainText.setTextSize(mGroupTextSize);
                    mPainText.setTypeface(Typeface.MONOSPACE);
                    mPainText.setColor(mGroupTextColor);
                    //文字竖直居中调整
                    fontMetrics = mPainText.getFontMetrics();
                    // fontMetrics.top is negative, so subtracting it moves the baseline below the
                    // band's top by the glyph's top height. With band 16 and text 12, integer
                    // division adds (16 - 12) / 2 = 2 pixels, roughly centering the text.
                    baselineOffset = -fontMetrics.top + (mDividerGroupHeight - mGroupTextSize) / 2;
                    canvas.drawText(data.groupName, left + mGroupTextSize, topNew + baselineOffset, mPainText);
                }
            }
            // The color paint wins when present, and the drawable is only a fallback.
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            } else if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    //绘制水平线性布局的分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Dividers span the list's height inside its padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        int dividerHeight = mDividerHeight;
        GroupRecyclerViewAdapter adapter = (GroupRecyclerViewAdapter) parent.getAdapter();
        //绘制其中一个可见屏幕item的分隔线
        for (int i = 0; i < childCount; i++) {
            //获得下次绘制的屏幕可见范围的item
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分隔线的起始X坐标,即item右侧加上右边距
            final int left = child.getRight() + params.rightMargin;
            //分隔线的结束X坐标
            final int right = left + dividerHeight;
            // The header band lies left of the group's first child, matching the left offset
            // reserved in getItemOffsets.
            if (null != mPaintGroup && adapter.isGroupFirstItem(parent.getChildLayoutPosition(child))) {
                final int groupRight = child.getLeft() - params.leftMargin;
                final int leftNew = groupRight - mDividerGroupHeight;
                if (null != mDividerGroup) {
                    mDividerGroup.setBounds(leftNew, top, groupRight, bottom);
                    mDividerGroup.draw(canvas);
                }
                if (null != mPaintGroup) {
                    canvas.drawRect(leftNew, top, groupRight, bottom, mPaintGroup);
                }
            }
            // Unlike drawVertical, both are drawn here into the same rect, so the color paint
            // covers the drawable when both exist.
            if (null != mDivider) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (null != mPaint) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }


}
