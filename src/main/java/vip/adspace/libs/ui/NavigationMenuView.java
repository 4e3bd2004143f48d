/*
 * Wraps a BottomNavigationView so that each menu item switches between fragments in one container.
 * Fragments stay alive: they are hidden and shown rather than replaced. add builds a menu entry
 * with a checked and an unchecked icon and maps its id to a fragment. setFragmentManager and
 * setFragmentResId must come before the first selection, since both listeners use them. A switch
 * hides the fragment shown so far and adds or shows the target; showFragment holds the visible
 * fragment and selectedItemId its item id.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vip.adspace.libs.R;

/**
 * 导航菜单视图封装
 */
public class NavigationMenuView extends RelativeLayout {

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    private View mView = null;
    private LinearLayout mContainer = null;
    private BottomNavigationView mNavigationView = null;

    private View mViewLine = null;
    private ArrayList<NavigationMenuItemInfo> itemInfos = new ArrayList<>();
    /**
     * Item id to fragment. Every id given to add needs an entry here, because both listeners call
     * isAdded on the looked-up fragment without a null check.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private ArrayList<MenuItem> menuItems = new ArrayList<>();
    private Fragment showFragment = null;
    private FragmentManager fragmentManager = null;
    private int fragmentResId = 0;
    /**
     * Stays -1 until the first selection or reselect, so the first reselect of the item the view
     * already marks as checked still switches fragments.
     */
    private int selectedItemId = -1;

    /**
     * The constructor takes the inactive icon before the active one, the reverse of the field
     * order.
     */
    public static class NavigationMenuItemInfo{
        public int itemId;
        public int activeIconResId;
        public int inactiveIconResId;
        public String title;
        public NavigationMenuItemInfo(int itemId, int inactiveIconResId, int activeIconResId, String title){
            this.itemId = itemId;
            this.inactiveIconResId = inactiveIconResId;
            this.activeIconResId = activeIconResId;
            this.title = title;
        }
    }

    private NavigationListener navigationListener = null;
    /**
     * onSelected follows a switch to a newly checked item. onReselected follows a tap on the
     * checked item, even when that call first had to switch fragments.
     */
    public interface NavigationListener{
        void onSelected(int itemId);

        void onReselected(int itemId);
    }

    // 构造函数
    public NavigationMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public NavigationMenuView(Context context){
        this(context,null);
    }


    public NavigationMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes neither attrs nor the style arguments on, and builds the view as the one-argument
     * constructor does.
     */
    public NavigationMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.space_custom_navigation_menu, this, true);
        mContainer = mView.findViewById(R.id.custom_navigation_container);
        mNavigationView = mView.findViewById(R.id.custom_navigation);
        mViewLine = mView.findViewById(R.id.custom_navigation_line);

        // Clearing the tint list keeps the view from recoloring the separate active and inactive
        // drawables built in createMenuItem.
        mNavigationView.setItemIconTintList(null);//去掉默认的图标着色

        // Returning true lets the view mark the tapped item as checked. The FragmentManager runs
        // the commit asynchronously, but showFragment is updated at once, so getShowFragment
        // already returns the new fragment.
        mNavigationView.setOnNavigationItemSelectedListener((item) -> {
            selectedItemId = item.getItemId();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //已显示的页面：fragment2 已添加的fragment1 点击m1未添加的
            if (showFragment != null){
                // Hiding rather than removing keeps the previous fragment's view and state for
                // when its item is chosen again.
                fragmentTransaction.hide(showFragment);//隐藏此前已显示的fragment2
            }

            // On the first visit the fragment is added into the container fragmentResId; later
            // visits only show it again.
            if (!fragmentMap.get(item.getItemId()).isAdded()){
                //没有添加，则添加fragment1
                fragmentTransaction.add(fragmentResId, fragmentMap.get(item.getItemId()));
            }else{
                //已添加，则显示fragment1
                fragmentTransaction.show(fragmentMap.get(item.getItemId()));
            }

            showFragment = fragmentMap.get(item.getItemId());
            fragmentTransaction.commit();



            if (navigationListener != null){
                navigationListener.onSelected(item.getItemId());
            }

            return true;
        });

        // Fires for the item the view already marks as checked. selectedItemId can still differ
        // from it, for example while it is -1, and in that case the fragment switch is done here
        // as well.
        mNavigationView.setOnNavigationItemReselectedListener((item) ->{

            //当前点击的菜单，不是原来选中的菜单
            if (item.getItemId() != selectedItemId) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                //已显示的页面：fragment2 已添加的fragment1 点击m1未添加的
                if (showFragment != null){
                    fragmentTransaction.hide(showFragment);//隐藏此前已显示的fragment2
                }

                if (!fragmentMap.get(item.getItemId()).isAdded()){
                    //没有添加，则添加fragment1
                    fragmentTransaction.add(fragmentResId, fragmentMap.get(item.getItemId()));
                }else{
                    //已添加，则显示fragment1
                    fragmentTransaction.show(fragmentMap.get(item.getItemId()));
                }

                showFragment = fragmentMap.get(item.getItemId());
                fragmentTransaction.commit();
            }

            // Updated even when no switch happened, and onReselected below is called in both
            // cases.
            selectedItemId = item.getItemId();

            if (navigationListener != null){
                navigationListener.onReselected(item.getItemId());
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    private MenuItem createMenuItem(NavigationMenuItemInfo info){
        // The order is menuItems.size(), the count of earlier items, so entries appear in the
        // order add was called. All of them use group 0.
        MenuItem menuItem = mNavigationView.getMenu().add(0,info.itemId,menuItems.size(),info.title);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // StateListDrawable uses the first state set that matches, so the checked entry is added
        // first; an enabled, checked item would also match uncheckedState.
        int[] uncheckedState = {
                android.R.attr.state_enabled
        };
        int[] checkedState = {
                android.R.attr.state_checked,
        };

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(checkedState,mContext.getDrawable(info.activeIconResId));
        stateListDrawable.addState(uncheckedState,mContext.getDrawable(info.inactiveIconResId));
        menuItem.setIcon(stateListDrawable);

        return menuItem;
    }

    public void setFragmentResId(int resId){
        fragmentResId = resId;
    }

    /**
     * A second add with an existing id creates another menu entry and replaces the earlier
     * fragment in fragmentMap.
     */
    public void add(NavigationMenuItemInfo info, Fragment fragment){
        menuItems.add(createMenuItem(info));
        itemInfos.add(info);
        fragmentMap.put(info.itemId,fragment);
    }

    /**
     * checkedColor applies to the checked item, uncheckedColor to all others. The empty state set
     * matches anything, so it must stay last in the list.
     */
    public void setTextColor(int checkedColor, int uncheckedColor) {
        // 默认状态
        int[] uncheckedState = {};

        // 选中状态
        int[] checkedState = {android.R.attr.state_checked};

        // 创建ColorStateList
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{checkedState, uncheckedState},
                new int[]{checkedColor, uncheckedColor}
        );

        mNavigationView.setItemTextColor(colorStateList);

    }

    @Override
    public void setBackgroundColor(int color) {
        mNavigationView.setBackgroundColor(color);
    }

    /**
     * Selects the item as a tap would, so the selected or reselected listener above runs. If this
     * is the already checked item and selectedItemId is still -1, the reselected path does the
     * fragment switch.
     */
    public void showFragment(int itemId){
        mNavigationView.setSelectedItemId(itemId);
    }

    public Fragment getShowFragment() {
        return showFragment;
    }

    public void showLine(boolean show){
        // GONE also frees the line's space in the layout.
        mViewLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLineBackgroundColor(int color){
        mViewLine.setBackgroundColor(color);
    }
}
