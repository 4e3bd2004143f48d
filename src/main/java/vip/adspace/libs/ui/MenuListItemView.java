/*
 * Builds one row of a settings-style menu: a leading icon, a bold title, an optional description,
 * optional trailing text with an arrow icon, and a bottom divider. Every constructor ends in init.
 * init inflates the row layout into this view, caches its children, reads the XML attributes into
 * the fields below and then calls showView once to apply them. The public setters and getters
 * afterwards work on the child views directly and leave those fields untouched. So the fields only
 * describe the state taken from XML at construction.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SUtils;

public class MenuListItemView extends RelativeLayout {

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    private View mView = null;
    /**
     * Inner container that receives the row's clicks through setClickListener.
     */
    private RelativeLayout mContainer = null;
    /**
     * Holds the listener last passed to setClickListener; clicks are delivered by mContainer, not
     * by this layout itself.
     */
    OnClickListener clickListener = null;

    private RelativeLayout space_menu_list_item_main_layout;
    private View space_menu_list_item_line;
    private ImageView space_menu_list_item_icon;
    private LinearLayout space_menu_list_item_more_layout;
    private TextView space_menu_list_item_more_text;
    private ImageView space_menu_list_item_more_icon;
    private TextView space_menu_list_item_title;
    private TextView space_menu_list_item_description;

    // 构造函数
    public MenuListItemView(Context context, AttributeSet attrs, int defStyle) {
        // The two shorter constructors pass through here with a null AttributeSet or a zero
        // default style, so init runs exactly once per instance.
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MenuListItemView(Context context) {
        this(context, null);
    }

    public MenuListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Values read from the MenuListItemView styleable in init. The initializers here are always
     * overwritten there, including the strings, which become null when their attribute is absent.
     */
    boolean MenuListItemView_mliHasIcon = false; //是否有图标
    int MenuListItemView_mliIconRes = 0; //图标
    int MenuListItemView_mliIconColorFilter = 0; //图标颜色
    boolean MenuListItemView_mliHasBottomLine = false; //是否有底部线
    int MenuListItemView_mliBottomLineColor = 0; //底部线颜色
    boolean MenuListItemView_mliHasMoreText = false; //是否有更多文字
    boolean MenuListItemView_mliHasMoreIcon = false; //是否有更多图标
    float MenuListItemView_mliPaddingSize = 0; //内间距
    int MenuListItemView_mliMoreIconRes = 0;//默认更多图标
    int MenuListItemView_mliMoreIconColorFilter = 0; //更多图标颜色
    String MenuListItemView_mliMoreText = "";//默认更多文字
    int  MenuListItemView_mliMoreTextColor = 0;//默认更多文字颜色
    String MenuListItemView_mliTitleText = "";//默认标题文字
    int  MenuListItemView_mliTitleTextColor = 0;//默认标题文字颜色
    boolean  MenuListItemView_mliHasDescription = false;//是否有描述
    String MenuListItemView_mliDescription = "";//默认描述文字
    int  MenuListItemView_mliDescriptionColor = 0;//默认描述文字颜色

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views are added under this RelativeLayout and the
        // call returns this view, so the lookups below search this view's own children.
        mView = inflater.inflate(R.layout.space_menu_list_item, this, true);
        mContainer = mView.findViewById(R.id.space_menu_list_item_container);
        space_menu_list_item_main_layout = mView.findViewById(R.id.space_menu_list_item_main_layout);
        space_menu_list_item_line = mView.findViewById(R.id.space_menu_list_item_line);
        space_menu_list_item_icon = mView.findViewById(R.id.space_menu_list_item_icon);

        space_menu_list_item_more_layout = mView.findViewById(R.id.space_menu_list_item_more_layout);
        space_menu_list_item_more_text = mView.findViewById(R.id.space_menu_list_item_more_text);
        space_menu_list_item_more_icon = mView.findViewById(R.id.space_menu_list_item_more_icon);

        space_menu_list_item_title = mView.findViewById(R.id.space_menu_list_item_title);
        space_menu_list_item_description = mView.findViewById(R.id.space_menu_list_item_description);

        // Each read below uses its second argument when the attribute is not set; with the
        // one-argument constructor attrs is null. The flag defaults give a row with icon, trailing
        // text and bottom line, but with no arrow icon and no description.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MenuListItemView);
        MenuListItemView_mliHasIcon = typedArray.getBoolean(R.styleable.MenuListItemView_mliHasIcon, true);
        MenuListItemView_mliHasMoreText = typedArray.getBoolean(R.styleable.MenuListItemView_mliHasMoreText, true);
        MenuListItemView_mliHasMoreIcon = typedArray.getBoolean(R.styleable.MenuListItemView_mliHasMoreIcon, false);
        MenuListItemView_mliHasDescription = typedArray.getBoolean(R.styleable.MenuListItemView_mliHasDescription, false);
        MenuListItemView_mliHasBottomLine = typedArray.getBoolean(R.styleable.MenuListItemView_mliHasBottomLine, true);

        MenuListItemView_mliIconRes = typedArray.getResourceId(R.styleable.MenuListItemView_mliIconRes, R.drawable.space_photo);
        MenuListItemView_mliMoreIconRes = typedArray.getResourceId(R.styleable.MenuListItemView_mliMoreIconRes, R.drawable.space_right);

        // getString has no default argument and returns null for a missing attribute, so a row
        // without mliTitleText gets null here; TextView.setText shows null as empty text.
        MenuListItemView_mliMoreText = typedArray.getString(R.styleable.MenuListItemView_mliMoreText);
        MenuListItemView_mliTitleText = typedArray.getString(R.styleable.MenuListItemView_mliTitleText);
        MenuListItemView_mliDescription = typedArray.getString(R.styleable.MenuListItemView_mliDescription);

        // Text, description, line and arrow colors fall back to space_color_999; only the leading
        // icon tint falls back to space_color_primary.
        MenuListItemView_mliMoreTextColor = typedArray.getColor(R.styleable.MenuListItemView_mliMoreTextColor, mContext.getResources().getColor(R.color.space_color_999));
        MenuListItemView_mliTitleTextColor = typedArray.getColor(R.styleable.MenuListItemView_mliTitleTextColor, mContext.getResources().getColor(R.color.space_color_999));
        MenuListItemView_mliDescriptionColor = typedArray.getColor(R.styleable.MenuListItemView_mliDescriptionColor, mContext.getResources().getColor(R.color.space_color_999));

        MenuListItemView_mliBottomLineColor = typedArray.getColor(R.styleable.MenuListItemView_mliBottomLineColor, mContext.getResources().getColor(R.color.space_color_999));
        MenuListItemView_mliIconColorFilter = typedArray.getColor(R.styleable.MenuListItemView_mliIconColorFilter, mContext.getResources().getColor(R.color.space_color_primary));
        MenuListItemView_mliMoreIconColorFilter = typedArray.getColor(R.styleable.MenuListItemView_mliMoreIconColorFilter, mContext.getResources().getColor(R.color.space_color_999));
        // getDimension converts dp or sp values to pixels. The fallback 12 is used as-is, so it is
        // 12 pixels on every screen density. showView later truncates the value, for example 12.75
        // becomes 12.
        MenuListItemView_mliPaddingSize = typedArray.getDimension(R.styleable.MenuListItemView_mliPaddingSize, 12);//默认12px
        // Must follow the last read, because a recycled TypedArray must not be accessed again.
        typedArray.recycle();

        // Runs only after every attribute has been read, since showView just copies the fields
        // into the views.
        showView();
    }

    /**
     * The listener goes on the inner container, so a listener set with setOnClickListener on this
     * view itself is a separate one and is not replaced by this call.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        mContainer.setOnClickListener(clickListener);
    }

    /**
     * 设置是否显示图标
     *
     * @param has
     */
    public void setIconVisible(boolean has) {
        // Visibility setters in this class use GONE rather than INVISIBLE, so a hidden part also
        // gives up its space in the layout.
        space_menu_list_item_icon.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置图标
     *
     * @param resId
     */
    public void setIconRes(int resId) {
        space_menu_list_item_icon.setImageResource(resId);
    }

    /**
     * 设置图标颜色
     *
     * @param color
     */
    public void setIconColorFilter(int color) {
        // ImageView.setColorFilter with a plain color uses SRC_ATOP, so every opaque pixel of the
        // icon takes that color.
        space_menu_list_item_icon.setColorFilter(color);
    }

    public void setBottomLine(boolean has) {
        space_menu_list_item_line.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineColor(int color) {
        space_menu_list_item_line.setBackgroundColor(color);
    }

    public void setTitleText(String str){
        space_menu_list_item_title.setText(str);
    }

    public void setTitleColor(int color){
        space_menu_list_item_title.setTextColor(color);
    }

    public void setDescriptionVisible(boolean has){
        space_menu_list_item_description.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setDescriptionText(String str){
        space_menu_list_item_description.setText(str);
    }

    public void setDescriptionTextColor(int color){
        space_menu_list_item_description.setTextColor(color);
    }

    public void setMoreTextVisible(boolean has){
        space_menu_list_item_more_text.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setMoreText(String str){
        space_menu_list_item_more_text.setText(str);
    }

    public void setMoreTextColor(int color){
        space_menu_list_item_more_text.setTextColor(color);
    }

    public void setMoreIconVisible(boolean has){
        space_menu_list_item_more_icon.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setMoreIconRes(int resId){
        space_menu_list_item_more_icon.setImageResource(resId);
    }

    public void setMoreIconColorFilter(int color){
        space_menu_list_item_more_icon.setColorFilter(color);
    }

    /**
     * The getters hand out the live child views, so callers can change properties that have no
     * setter here; such changes are not reflected in the attribute fields.
     */
    public ImageView getMoreIconView(){
        return space_menu_list_item_more_icon;
    }

    public ImageView getIconView(){
        return space_menu_list_item_icon;
    }

    public TextView getTitleView(){
        return space_menu_list_item_title;
    }

    public TextView getDescriptionView(){
        return space_menu_list_item_description;
    }

    public TextView getMoreTextView(){
        return space_menu_list_item_more_text;
    }

    /**
     * Applies the fields from init to the children. Each part is first made visible and filled,
     * then hidden only when its flag is false. So its image or text is set even while hidden, and
     * a later setXxxVisible(true) shows the XML content straight away.
     */
    private void showView(){

        // The same padding goes on all four sides of the main layout; the int cast drops any
        // fraction of a pixel.
        int padding = (int)MenuListItemView_mliPaddingSize;
        space_menu_list_item_main_layout.setPadding(padding,padding,padding,padding);

        space_menu_list_item_icon.setVisibility(View.VISIBLE);
        space_menu_list_item_icon.setImageResource(MenuListItemView_mliIconRes);
        space_menu_list_item_icon.setColorFilter(MenuListItemView_mliIconColorFilter);
        if (!MenuListItemView_mliHasIcon){
            space_menu_list_item_icon.setVisibility(View.GONE);
        }

        space_menu_list_item_line.setVisibility(View.VISIBLE);
        space_menu_list_item_line.setBackgroundColor(MenuListItemView_mliBottomLineColor);
        if (!MenuListItemView_mliHasBottomLine){
            space_menu_list_item_line.setVisibility(View.GONE);
        }

        // With mliHasMoreText true but no mliMoreText, this view stays visible with empty text.
        space_menu_list_item_more_text.setVisibility(View.VISIBLE);
        space_menu_list_item_more_text.setTextColor(MenuListItemView_mliMoreTextColor);
        space_menu_list_item_more_text.setText(MenuListItemView_mliMoreText);
        if (!MenuListItemView_mliHasMoreText){
            space_menu_list_item_more_text.setVisibility(View.GONE);
        }

        space_menu_list_item_more_icon.setVisibility(View.VISIBLE);
        space_menu_list_item_more_icon.setImageResource(MenuListItemView_mliMoreIconRes);
        space_menu_list_item_more_icon.setColorFilter(MenuListItemView_mliMoreIconColorFilter);
        // The arrow defaults to hidden, so it only appears when the XML sets mliHasMoreIcon to
        // true or setMoreIconVisible(true) is called.
        if (!MenuListItemView_mliHasMoreIcon){
            space_menu_list_item_more_icon.setVisibility(View.GONE);
        }

        space_menu_list_item_description.setVisibility(View.VISIBLE);
        space_menu_list_item_description.setTextColor(MenuListItemView_mliDescriptionColor);
        space_menu_list_item_description.setText(MenuListItemView_mliDescription);
        if (!MenuListItemView_mliHasDescription){
            space_menu_list_item_description.setVisibility(View.GONE);
        }

        // The title has no visibility flag, so it keeps whatever visibility the layout file gives
        // it.
        space_menu_list_item_title.setTextColor(MenuListItemView_mliTitleTextColor);
        space_menu_list_item_title.setText(MenuListItemView_mliTitleText);
        // Called after the text and color are set, with the factor 1.1f.
        SUtils.setMiddleBold(space_menu_list_item_title, 1.1f);

    }
}
