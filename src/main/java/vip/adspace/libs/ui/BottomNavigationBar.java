/*
 * A navigation bar with four side slots and a center button, painted over a filled shape that
 * rises into a bump at the middle. Callers set icons, texts, colors and style through setters,
 * register fragments in menu order with addFragment plus the manager and container id, then call
 * ready(). ready() applies the configuration, shows two side slots for SMALL or four for LARGE,
 * and attaches the click listeners. In the SMALL style a tap on a side slot swaps icon and text to
 * their selected forms and, when the selection changes, switches the visible fragment and notifies
 * MenuListener. select() drives this same path by simulating a click.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SUtils;

public class BottomNavigationBar extends LinearLayout implements View.OnClickListener{

    private RelativeLayout menu_first_layout, menu_second_layout, menu_third_layout, menu_forth_layout, menu_center_layout;
    private ImageView menu_first, menu_second, menu_center, menu_third, menu_forth;
    private TextView menu_first_text, menu_second_text, menu_third_text, menu_forth_text, menu_center_text;
    /**
     * Icon resources indexed by menu position: SMALL reads entries 0 and 1 and LARGE reads 0 to 3,
     * so the arrays need at least that many entries before ready().
     */
    private int unselectResIds[];
    private int selectResIds[];
    /**
     * Texts follow the same indexing as the icon arrays and are swapped in place of each other on
     * selection.
     */
    private String unselectTexts[];
    private String selectTexts[];
    private int unselectTextColor;
    private int selectTextColor;
    private String centerText;
    private int backgroundColor;
    private int centerResId;
    /**
     * Used both as the tint of the center icon and as the center text color.
     */
    private int centerColorFilter;
    /**
     * Screen width in pixels, captured in ready(); onDraw shapes the path with it rather than the
     * view's measured width.
     */
    private float width;
    private Paint paint;
    private Path path;
    /**
     * The values equal the number of visible side slots; SMALL is the default.
     */
    private int style = SMALL;
    public final static int SMALL = 2;
    public final static int LARGE = 4;
    /**
     * Fragments in menu order; selected_index indexes into this list.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private Fragment showFragment = null;
    private FragmentManager fragmentManager = null;
    private int fragmentResId = 0;//fragment所在的android:id
    /**
     * -1 until the first tap, so the first selection always counts as a change.
     */
    private int selected_index = -1;
    private MenuListener menuListener;
    private CenterListener centerListener;

    public void setFragmentResId(int id){
        fragmentResId = id;
    }

    public void setFragmentManager(FragmentManager fm){
        fragmentManager = fm;
    }

    /**
     * Order must match menu positions; in SMALL, entry 0 belongs to the second slot and entry 1 to
     * the third.
     */
    public void addFragment(Fragment fragment){
        fragmentList.add(fragment);
    }

    public interface MenuListener {
        void onSelected(int index);
        void onReselected(int index);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface CenterListener {
        void onClick();
    }

    public void setCenterListener(CenterListener centerListener) {
        this.centerListener = centerListener;
    }

    public BottomNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Stores the color for the painted shape instead of setting a view background; it only takes
     * effect when ready() copies it into paint.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCenterColorFilter(int centerColorFilter) {
        this.centerColorFilter = centerColorFilter;
    }

    public void setCenterResId(int centerResId) {
        this.centerResId = centerResId;
    }

    public void setUnselectResIds(int[] unselectResIds) {
        this.unselectResIds = unselectResIds;
    }

    public void setSelectResIds(int[] selectResIds) {
        this.selectResIds = selectResIds;
    }

    public void setUnselectTexts(String[] unselectTexts) {
        this.unselectTexts = unselectTexts;
    }

    public void setSelectTexts(String[] selectTexts) {
        this.selectTexts = selectTexts;
    }

    public void setUnselectTextColor(int unselectTextColor) {
        this.unselectTextColor = unselectTextColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public Fragment getShowFragment(){
        return showFragment;
    }

    /**
     * 程序化选择菜单项
     *
     * @param index
     */
    public void select(int index) {
        // In SMALL the visible side slots are the second and third, so index 0 clicks the second
        // layout and 1 the third. Indices without a case are ignored, and a click does nothing
        // until ready() has attached the listeners.
        switch (style) {
            case SMALL:
                if (index == 0) {
                    menu_second_layout.performClick();
                } else if (index == 1) {
                    menu_third_layout.performClick();
                }
                break;

            case LARGE:
                if (index == 0) {
                    menu_first_layout.performClick();
                } else if (index == 1) {
                    menu_second_layout.performClick();
                } else if (index == 2) {
                    menu_third_layout.performClick();
                } else if (index == 3) {
                    menu_forth_layout.performClick();
                }
                break;
        }
    }

    /**
     * Applies everything set so far, so it must run after the setters; later setter calls have no
     * effect until it runs again.
     */
    public void ready() {
        paint.setColor(backgroundColor);

        menu_center.setImageResource(centerResId);
        menu_center.setColorFilter(centerColorFilter);
        menu_center_text.setText(centerText);
        menu_center_text.setTextColor(centerColorFilter);

        // All four side labels get the unselected color, including those the style hides.
        menu_first_text.setTextColor(unselectTextColor);
        menu_second_text.setTextColor(unselectTextColor);
        menu_third_text.setTextColor(unselectTextColor);
        menu_forth_text.setTextColor(unselectTextColor);
        switch (style) {
            case SMALL:
                menu_first_layout.setVisibility(GONE);
                menu_second_layout.setVisibility(VISIBLE);
                menu_center_layout.setVisibility(VISIBLE);
                menu_third_layout.setVisibility(VISIBLE);
                menu_forth_layout.setVisibility(GONE);

                menu_second.setImageResource(unselectResIds[0]);
                menu_third.setImageResource(unselectResIds[1]);

                menu_second_text.setText(unselectTexts[0]);
                menu_third_text.setText(unselectTexts[1]);
                break;
            case LARGE:
                menu_first_layout.setVisibility(VISIBLE);
                menu_second_layout.setVisibility(VISIBLE);
                menu_center_layout.setVisibility(VISIBLE);
                menu_third_layout.setVisibility(VISIBLE);
                menu_forth_layout.setVisibility(VISIBLE);

                menu_first.setImageResource(unselectResIds[0]);
                menu_second.setImageResource(unselectResIds[1]);
                menu_third.setImageResource(unselectResIds[2]);
                menu_forth.setImageResource(unselectResIds[3]);

                menu_first_text.setText(unselectTexts[0]);
                menu_second_text.setText(unselectTexts[1]);
                menu_third_text.setText(unselectTexts[2]);
                menu_forth_text.setText(unselectTexts[3]);
                break;
        }

        // Layouts skip onDraw by default; clearing this flag lets the custom shape be painted.
        setWillNotDraw(false);
        width = getResources().getDisplayMetrics().widthPixels;
        menu_first_layout.setOnClickListener(this);
        menu_second_layout.setOnClickListener(this);
        menu_third_layout.setOnClickListener(this);
        menu_forth_layout.setOnClickListener(this);
        // The center slot bypasses selection entirely: no highlight, no fragment change, only the
        // CenterListener callback.
        menu_center_layout.setOnClickListener(view->{
            if (centerListener != null) {
                centerListener.onClick();
            }
        });

    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; for example, 25dp at density 1.5
     * gives 37.5 + 0.5 = 38.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The path runs flat at 28dp from the left edge, rises through quadratic curves into a bump
     * centered at width / 2, returns to 28dp, then closes a rectangle down to 90dp. Because dx2 is
     * width / 2 - 52dp, width - dx2 mirrors it at width / 2 + 52dp. On a 1080 px screen at density
     * 3, dx2 = 540 - 156 = 384 and the right end is 696. The peak's control point is a fixed -30
     * px, not converted from dp. The shadow has an 8dp blur and is shifted 20 px down.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        paint.setShadowLayer(dip2px(8), 0, 20, Color.BLACK);
        float dx2 = width / 2 - dip2px(52);
        path.reset();
        path.moveTo(0, dip2px(28));
        path.lineTo(width / 2 - dip2px(52), dip2px(28));
        path.quadTo(width / 2 - dip2px(33), dip2px(28), width / 2 - dip2px(25), dip2px(18));
        path.quadTo(width / 2, -30, width / 2 + dip2px(25), dip2px(18));
        path.quadTo(width / 2 + dip2px(33), dip2px(28), width - dx2, dip2px(28));
        path.lineTo(width, dip2px(28));
        path.lineTo(width, dip2px(90));
        path.lineTo(0, dip2px(90));
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);

    }

    /**
     * Both constructors call this. The paint starts white until ready() replaces its color, the
     * layout attaches to this view, and every slot label is passed to SUtils.setMiddleBold with
     * 1.2f.
     */
    void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.space_bottom_navigation_bar, this);
        menu_first_layout = rootView.findViewById(R.id.menu_first_layout);
        menu_first = rootView.findViewById(R.id.menu_first);
        menu_first_text = rootView.findViewById(R.id.menu_first_text);
        SUtils.setMiddleBold(menu_first_text,1.2f);

        menu_second_layout = rootView.findViewById(R.id.menu_second_layout);
        menu_second = rootView.findViewById(R.id.menu_second);
        menu_second_text = rootView.findViewById(R.id.menu_second_text);
        SUtils.setMiddleBold(menu_second_text,1.2f);

        menu_third_layout = rootView.findViewById(R.id.menu_third_layout);
        menu_third = rootView.findViewById(R.id.menu_third);
        menu_third_text = rootView.findViewById(R.id.menu_third_text);
        SUtils.setMiddleBold(menu_third_text,1.2f);

        menu_forth_layout = rootView.findViewById(R.id.menu_forth_layout);
        menu_forth = rootView.findViewById(R.id.menu_forth);
        menu_forth_text = rootView.findViewById(R.id.menu_forth_text);
        SUtils.setMiddleBold(menu_forth_text,1.2f);

        menu_center_layout = rootView.findViewById(R.id.menu_center_layout);
        menu_center = rootView.findViewById(R.id.menu_center);
        menu_center_text = rootView.findViewById(R.id.menu_center_text);
        SUtils.setMiddleBold(menu_center_text,1.2f);
    }

    /**
     * Exposes the center slot layout so callers can adjust or decorate it.
     */
    public ViewGroup getCenterView(){
        return menu_center_layout;

    }

    /**
     * Only the SMALL style has a case here. reselectFlag becomes true when the tapped slot differs
     * from selected_index. The icons and texts are reset on every tap, while the fragment switch
     * and onSelected run only on a change.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        boolean reselectFlag = false;

        switch (style) {
            case SMALL:
                if (id == R.id.menu_second_layout) {
                    if (selected_index != 0) {
                        reselectFlag = true;
                    }
                    selected_index = 0;
                    menu_second.setImageResource(selectResIds[0]);
                    menu_second_text.setText(selectTexts[0]);
                    menu_second_text.setTextColor(selectTextColor);

                    menu_third.setImageResource(unselectResIds[1]);
                    menu_third_text.setText(unselectTexts[1]);
                    menu_third_text.setTextColor(unselectTextColor);
                } else if (id == R.id.menu_third_layout) {
                    if (selected_index != 1) {
                        reselectFlag = true;
                    }
                    selected_index = 1;
                    menu_third.setImageResource(selectResIds[1]);
                    menu_third_text.setText(selectTexts[1]);
                    menu_third_text.setTextColor(selectTextColor);

                    menu_second.setImageResource(unselectResIds[0]);
                    menu_second_text.setText(unselectTexts[0]);
                    menu_second_text.setTextColor(unselectTextColor);
                }

                    // Same switch as in BottomMenuView: hide the current fragment, then add the
                    // new one the first time or show it again, so hidden fragments stay alive.
                    // Needs fragmentManager, fragmentResId and a fragmentList entry at
                    // selected_index.
                    if(reselectFlag){
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if(showFragment != null){
                            transaction.hide(showFragment);
                        }
                        if(!fragmentList.get(selected_index).isAdded()){
                            transaction.add(fragmentResId,fragmentList.get(selected_index));

                        }else {
                            transaction.show(fragmentList.get(selected_index));
                        }
                        showFragment = fragmentList.get(selected_index);
                        transaction.commit();

                        if(menuListener != null){
                            menuListener.onSelected(selected_index);
                        }
                    }

                break;
        }

    }
}
