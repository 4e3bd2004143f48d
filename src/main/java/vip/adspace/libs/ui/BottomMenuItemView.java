/*
 * A bottom menu item made of an optional icon and a label, inflated into this LinearLayout. Every
 * constructor chains to the three-argument one, whose init inflates the layout and looks up the
 * child views. The convenience constructors then fill in the icon and text. The setters act
 * directly on those child views. index is a position stored for callers and is not used by the
 * view itself.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SUtils;

//自定义底部菜单项
public class BottomMenuItemView extends LinearLayout {

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    private View mView = null;
    private RelativeLayout mContainer = null;
    private ImageView mIcon = null;
    private TextView mText = null;

    /**
     * Defaults to 0 and changes only through setIndex.
     */
    private int index = 0;

    public BottomMenuItemView(Context context) {
        this(context, null);
    }

    public BottomMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //带图标的元素
    public BottomMenuItemView(Context context, int iconRes, String text){
        this(context,null);
        setIconRes(iconRes);
        setText(text);
        setIconVisible(true);
    }

    //不带图标的元素
    public BottomMenuItemView(Context context, String text, int textSize){
        // A text-only item hides the icon and takes its size in sp, whereas setTextSize takes
        // pixels.
        this(context, null);
        setText(text);
        setIconVisible(false);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so mView is this layout and the
        // children are added directly to it.
        mView = inflater.inflate(R.layout.space_custom_buttom_menu_item, this, true);

        mContainer = mView.findViewById(R.id.custom_bottom_menu_item_container);
        mIcon = mView.findViewById(R.id.custom_bottom_menu_item_icon);
        mText = mView.findViewById(R.id.custom_bottom_menu_item_text);
        SUtils.setMiddleBold(mText,1.2f);
    }

    public void setIconVisible(boolean visible) {
        mIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIconRes(int iconRes) {
        mIcon.setImageResource(iconRes);
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setIconColorFilter(int color) {
        mIcon.setColorFilter(color);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setTextSize(float px){
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX,px);
    }

    public void setTextBold(boolean bold){
        // Fake bold thickens the strokes drawn by the Paint instead of switching the typeface.
        mText.getPaint().setFakeBoldText(bold);
    }
}
