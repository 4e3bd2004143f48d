/*
 * A horizontal menu bar that builds itself from an inflated layout, takes its colors, text size,
 * boldness, icon visibility and divider direction from XML attributes, and pairs each added item
 * view with a Fragment. Items are added through addItem, which numbers them in insertion order and
 * tags each with that number so the shared click listener can route taps to clickIndex. clickIndex
 * restyles every item, then notifies the listener and, when the index changes, swaps the visible
 * Fragment in the container. setFragmentManager and setFragmentResId must be called before the
 * first selection that reaches that swap, and a listener must be set for the swap to happen at
 * all.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import vip.adspace.libs.R;

public class BottomMenuView extends LinearLayout {

    /**
     * Direction that shows only the bottom divider line; it is also the fallback when bmDirection
     * is not set in XML.
     */
    public static final int DIRECTION_BOTTOM = 0;

    /**
     * Direction that shows only the top divider line; any value other than these two leaves both
     * lines hidden.
     */
    public static final int DIRECTION_TOP = 1;

    private Context mContext = null;

    private AttributeSet mAttrs = null;

    private View mView = null;

    //菜单条容器
    private LinearLayout mContainer = null;

    //底部线条
    private View mBottomLineView = null;

    //顶部线条
    private View mTopLineView = null;

    //菜单项列表
    private LinearLayout mItemListView = null;

    //底部按钮文本是否加粗
    private boolean textBold = false;

    //是否显示按钮图标
    private boolean showIcon = true;

    //菜单条方向
    private int direction = DIRECTION_BOTTOM;

    //文字未激活时颜色
    private int textInactiveColor = 0;

    //文字激活时颜色
    private int textActiveColor = 0;

    //文字大小
    private float textSize = 14f;

    //线条颜色
    private int lineColor = 0;

    //背景颜色
    private int backgroundColor = 0;

    //菜单项图标的未激活状态颜色
    private int inactiveColor = 0;

    //菜单项图标的激活状态颜色
    private int activeColor = 0;

    //菜单项侦听器
    private BottomMenuListener menuListener = null;

    //菜单项视图列表
    private ArrayList<BottomMenuItemView> bottomMenuItemViews = new ArrayList<>();

    //菜单项视图关联的Fragment列表，一个菜单项视图对应一个Fragment
    private ArrayList<Fragment> fragments = new ArrayList<>();

    //当前显示的Fragment
    private Fragment showFragment = null;

    private FragmentManager fragmentManager = null;
    private int fragmentResId = 0;

    /**
     * Index last reported through onItemSelected and used as the position into fragments; -1 until
     * then, so the first selection always counts as a change.
     */
    private int selected_index = -1;

    /**
     * Shared by every item; it reads the Integer tag that addItem sets to the item's index.
     */
    private OnClickListener clickListener = (View v) -> {
        clickIndex((Integer) v.getTag());
    };

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With attachToRoot true the inflater attaches the layout to this view and returns this view,
     * so the findViewById calls search the inflated children.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = layoutInflater.inflate(R.layout.space_custom_buttom_menu, this, true);
        this.mContainer = this.mView.findViewById(R.id.custom_bottom_menu_container);
        this.mBottomLineView = this.mView.findViewById(R.id.custom_bottom_menu_line);
        this.mTopLineView = this.mView.findViewById(R.id.custom_top_menu_line);
        this.mItemListView = this.mView.findViewById(R.id.custom_bottom_menu_item_list);

        // Each attribute falls back to a library color resource or a literal default when absent;
        // getDimension converts an XML size to pixels, while the 14f fallback is used unconverted.
        TypedArray a = this.mContext.obtainStyledAttributes(mAttrs, R.styleable.BottomMenuView);
        this.backgroundColor = a.getColor(R.styleable.BottomMenuView_bmBackgroundColor, this.mContext.getResources().getColor(R.color.space_color_fefefe));
        this.textInactiveColor = a.getColor(R.styleable.BottomMenuView_bmTextInactiveColor, this.mContext.getResources().getColor(R.color.space_color_ccc));
        this.textActiveColor = a.getColor(R.styleable.BottomMenuView_bmTextActiveColor, this.mContext.getResources().getColor(R.color.space_color_primary));
        this.textSize = a.getDimension(R.styleable.BottomMenuView_bmTextSize, 14f);
        this.inactiveColor = a.getColor(R.styleable.BottomMenuView_bmInactiveColor, this.mContext.getResources().getColor(R.color.space_color_ccc));
        this.activeColor = a.getColor(R.styleable.BottomMenuView_bmActiveColor, this.mContext.getResources().getColor(R.color.space_color_primary));
        this.lineColor = a.getColor(R.styleable.BottomMenuView_bmLineColor, this.mContext.getResources().getColor(R.color.space_color_999));
        this.textBold = a.getBoolean(R.styleable.BottomMenuView_bmTextBold, false);
        this.showIcon = a.getBoolean(R.styleable.BottomMenuView_bmShowIcon, true);
        this.direction = a.getInteger(R.styleable.BottomMenuView_bmDirection, DIRECTION_BOTTOM);
        // Recycling releases the TypedArray, so it must come after the last attribute read.
        a.recycle();

        // Both lines are hidden first so that at most the one matching direction ends up visible.
        this.mBottomLineView.setVisibility(GONE);
        this.mTopLineView.setVisibility(GONE);
        if (this.direction == DIRECTION_BOTTOM) {
            this.mBottomLineView.setVisibility(VISIBLE);
        } else if (this.direction == DIRECTION_TOP) {
            this.mTopLineView.setVisibility(VISIBLE);
        }

        this.mBottomLineView.setBackgroundColor(this.lineColor);
        this.mTopLineView.setBackgroundColor(this.lineColor);
        this.mContainer.setBackgroundColor(this.backgroundColor);
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    public void setFragmentResId(int fragmentResId){
        this.fragmentResId = fragmentResId;
    }

    public void setMenuListener(BottomMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Programmatic selection runs the same path as a tap, including listener callbacks and the
     * fragment switch.
     */
    public void selectIndex(int index){
        clickIndex(index);
    }

    public int getItemCount(){
        return this.bottomMenuItemViews.size();
    }

    /**
     * Every item is restyled on each call: the matching one gets the active colors and textSize +
     * 2, the rest the inactive colors and textSize. For example, with the default 14 the selected
     * item gets 16 and the others 14. An index that matches no item leaves all items inactive.
     */
    private void clickIndex(int index){
        for (int i = 0; i < this.bottomMenuItemViews.size(); i++) {
            if (this.bottomMenuItemViews.get(i).getIndex() == index) {
                bottomMenuItemViews.get(i).setIconColorFilter(this.activeColor);
                bottomMenuItemViews.get(i).setTextColor(this.textActiveColor);
                bottomMenuItemViews.get(i).setTextSize(this.textSize+2);
            } else {
                bottomMenuItemViews.get(i).setIconColorFilter(this.inactiveColor);
                bottomMenuItemViews.get(i).setTextColor(this.textInactiveColor);
                bottomMenuItemViews.get(i).setTextSize(this.textSize);
            }
        }

        // Without a listener selected_index never changes and no fragment is shown, so only the
        // item colors react. onItemClick fires on every tap, including repeats, while
        // onItemSelected and the fragment swap need a new index.
        if(this.menuListener != null){
            this.menuListener.onItemClick(index);
            if(index != this.selected_index){
                this.menuListener.onItemSelected(index);
                this.selected_index = index;
                showFragment();
            }

        }
    }

    /**
     * Hides the current fragment, then adds the selected one to the container the first time or
     * shows it again later, so each fragment is created in the container once and stays alive
     * while hidden. Needs fragmentManager set and a fragments entry at selected_index.
     */
    private void showFragment(){
        if(selected_index < 0)return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (showFragment != null) {
            transaction.hide(showFragment);
        }

        if (!fragments.get(selected_index).isAdded()) {
            transaction.add(fragmentResId, fragments.get(selected_index));
        } else {
            transaction.show(fragments.get(selected_index));
        }
        // Recorded before commit so the next switch knows which fragment to hide.
        showFragment = fragments.get(selected_index);
        transaction.commit();
    }

    /**
     * The index is the item count before the add, so items are numbered 0, 1, 2 in insertion order
     * and each fragment lands at the same position in fragments.
     */
    public void addItem(BottomMenuItemView menuItem, Fragment fragment) {
        menuItem.setIndex(this.getItemCount());
        menuItem.setTag(menuItem.getIndex());

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every item gives each an equal share of the list's extra space.
        lp.weight = 1;
        menuItem.setLayoutParams(lp);
        menuItem.setOnClickListener(clickListener);

        // A new item starts in the active colors only if its index already equals selected_index.
        // Unlike clickIndex, it always gets the plain text size.
        if(menuItem.getIndex() == this.selected_index){
            menuItem.setIconColorFilter(this.activeColor);
            menuItem.setTextColor(this.textActiveColor);
        }else{
            menuItem.setIconColorFilter(this.inactiveColor);
            menuItem.setTextColor(this.textInactiveColor);
        }

        menuItem.setTextSize(this.textSize);
        menuItem.setTextBold(this.textBold);
        // Icons are only ever hidden here, so with showIcon true each item keeps its own icon
        // visibility.
        if (!this.showIcon) {
            menuItem.setIconVisible(false);
        }

        this.mItemListView.addView(menuItem);

        this.bottomMenuItemViews.add(menuItem);
        this.fragments.add(fragment);
    }
}
