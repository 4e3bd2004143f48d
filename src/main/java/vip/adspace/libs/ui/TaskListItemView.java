/*
 * Builds a list row with an icon, title, edge label, description, action button and bottom divider
 * from an inflated layout. init reads the TaskListItemView styled attributes into the tli fields,
 * each with a default, recycles the array and calls showView, which pushes every field onto the
 * child views. The public setters change child views directly and leave the fields untouched.
 * setPaddingSize updates its field and reruns showView, so calling it puts every earlier setter
 * change back to the attribute values. The row container and the button share one click listener.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SUtils;

public class TaskListItemView extends RelativeLayout {

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    private View mView = null;
    private RelativeLayout mContainer = null;

    private RelativeLayout space_task_list_item_main_layout = null;
    private ImageView space_task_list_item_icon = null;
    private View space_task_list_item_icon_empty = null;
    private TextView space_task_list_item_edge = null;
    private TextView space_task_list_item_title = null;
    private RelativeLayout space_task_list_item_description_layout = null;
    private TextView space_task_list_item_description = null;
    private Button space_task_list_item_button = null;
    private View space_task_list_item_line = null;

    /**
     * These fields are filled once in init and read by showView. Of the public methods, only
     * setPaddingSize writes one of them.
     */
    boolean TaskListItemView_tliHasIcon;
    boolean TaskListItemView_tliHasIconFilter;
    boolean TaskListItemView_tliHasButton;
    boolean TaskListItemView_tliHasEdge;
    boolean TaskListItemView_tliHasDescription;
    boolean TaskListItemView_tliHasBottomLine;
    int TaskListItemView_tliIconRes;
    int TaskListItemView_tliButtonBackgroundRes;
    int TaskListItemView_tliEdgeBackgroundRes;
    String TaskListItemView_tliButtonText;
    String TaskListItemView_tliTitleText;
    String TaskListItemView_tliEdgeText;
    String TaskListItemView_tliDescriptionText;
    int TaskListItemView_tliIconColorFilter;
    int TaskListItemView_tliButtonTextColor;
    int TaskListItemView_tliTitleTextColor;
    int TaskListItemView_tliEdgeTextColor;
    int TaskListItemView_tliDescriptionColor;
    int TaskListItemView_tliBottomLineColor;
    /**
     * Vertical padding of the main layout in pixels; showView truncates it to int, so 12.7 becomes
     * 12.
     */
    float TaskListItemView_tliPaddingSize;

    /**
     * Kept only as a record; setClickListener has already attached it to both views.
     */
    OnClickListener clickListener = null;

    public TaskListItemView(Context context){
        this(context, null);
    }

    public TaskListItemView(Context context, AttributeSet attr){
        this(context,attr, 0);
    }

    public TaskListItemView(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    /**
     * The views are looked up before the attributes are read, because showView at the end writes
     * to all of them.
     */
    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        this.mAttrs = attrs;

        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.space_task_list_item, this, true);
        mContainer = mView.findViewById(R.id.space_task_list_item_container);

        space_task_list_item_main_layout = mView.findViewById(R.id.space_task_list_item_main_layout);
        space_task_list_item_line = mView.findViewById(R.id.space_task_list_item_line);
        space_task_list_item_button = mView.findViewById(R.id.space_task_list_item_button);
        space_task_list_item_icon = mView.findViewById(R.id.space_task_list_item_icon);
        space_task_list_item_edge = mView.findViewById(R.id.space_task_list_item_edge);
        space_task_list_item_title = mView.findViewById(R.id.space_task_list_item_title);
        space_task_list_item_description_layout = mView.findViewById(R.id.space_task_list_item_description_layout);
        space_task_list_item_icon_empty = mView.findViewById(R.id.space_task_list_item_icon_empty);
        space_task_list_item_description = mView.findViewById(R.id.space_task_list_item_description);

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TaskListItemView);
        // Boolean defaults: icon, button, edge label and description are shown, while the icon
        // filter and bottom line are off unless the attributes enable them.
        TaskListItemView_tliHasIcon = a.getBoolean(R.styleable.TaskListItemView_tliHasIcon,true);
        TaskListItemView_tliHasIconFilter = a.getBoolean(R.styleable.TaskListItemView_tliHasIconFilter,false);
        TaskListItemView_tliHasButton = a.getBoolean(R.styleable.TaskListItemView_tliHasButton,true);
        TaskListItemView_tliHasEdge = a.getBoolean(R.styleable.TaskListItemView_tliHasEdge,true);
        TaskListItemView_tliHasDescription = a.getBoolean(R.styleable.TaskListItemView_tliHasDescription,true);
        TaskListItemView_tliHasBottomLine = a.getBoolean(R.styleable.TaskListItemView_tliHasBottomLine,false);
        TaskListItemView_tliIconRes = a.getResourceId(R.styleable.TaskListItemView_tliIconRes, R.drawable.space_photo);
        TaskListItemView_tliButtonBackgroundRes = a.getResourceId(R.styleable.TaskListItemView_tliButtonBackgroundRes, R.drawable.space_button_task_36dp);
        TaskListItemView_tliEdgeBackgroundRes = a.getResourceId(R.styleable.TaskListItemView_tliEdgeBackgroundRes, R.drawable.space_background_primary_edge_8dp);
        // These strings are null when their attribute is absent, and showView passes them to
        // setText unchanged.
        TaskListItemView_tliButtonText = a.getString(R.styleable.TaskListItemView_tliButtonText);
        TaskListItemView_tliTitleText = a.getString(R.styleable.TaskListItemView_tliTitleText);
        TaskListItemView_tliEdgeText = a.getString(R.styleable.TaskListItemView_tliEdgeText);
        TaskListItemView_tliDescriptionText = a.getString(R.styleable.TaskListItemView_tliDescriptionText);
        // Each color falls back to a library color resource when its attribute is not set.
        TaskListItemView_tliIconColorFilter = a.getColor(R.styleable.TaskListItemView_tliIconColorFilter,mContext.getResources().getColor(R.color.space_color_primary));
        TaskListItemView_tliButtonTextColor = a.getColor(R.styleable.TaskListItemView_tliButtonTextColor,mContext.getResources().getColor(R.color.space_color_fcfcfc));
        TaskListItemView_tliTitleTextColor = a.getColor(R.styleable.TaskListItemView_tliTitleTextColor,mContext.getResources().getColor(R.color.space_color_111));
        TaskListItemView_tliEdgeTextColor = a.getColor(R.styleable.TaskListItemView_tliEdgeTextColor,mContext.getResources().getColor(R.color.space_color_fcfcfc));
        TaskListItemView_tliDescriptionColor = a.getColor(R.styleable.TaskListItemView_tliDescriptionColor,mContext.getResources().getColor(R.color.space_color_999));
        TaskListItemView_tliBottomLineColor = a.getColor(R.styleable.TaskListItemView_tliBottomLineColor,mContext.getResources().getColor(R.color.space_color_eee));
        // The fallback 12f is taken as raw pixels, not dp.
        TaskListItemView_tliPaddingSize = a.getDimension(R.styleable.TaskListItemView_tliPaddingSize,12f);
        // Recycled before showView; from here on the values exist only in the fields.
        a.recycle();

        showView();
    }

    /**
     * Registers the same listener on the row container and on the button, so the handler must tell
     * the two apart by the view it receives if they need different actions.
     */
    public void setClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
        mContainer.setOnClickListener(clickListener);
        space_task_list_item_button.setOnClickListener(clickListener);
    }



    //------------------------------对外接口------------------------------------

    public void setIconVisible(boolean visible){
        // Icon and placeholder are toggled together, as showView does for the tliHasIcon flag.
        space_task_list_item_icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        space_task_list_item_icon_empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconHasFilter(boolean hasFilter){
        // Passing true does nothing; to restore a tint after clearing it, call setIconColorFilter.
        if(!hasFilter){
            space_task_list_item_icon.clearColorFilter();
        }
    }

    public void setIconRes(int res){
        space_task_list_item_icon.setImageResource(res);
    }

    public void setIconColorFilter(int color){
        space_task_list_item_icon.setColorFilter(color);
    }

    public void setBottomLine(boolean visible){
        space_task_list_item_line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineColor(int color){
        space_task_list_item_line.setBackgroundColor(color);
    }

    public void setTitleText(String str){
        space_task_list_item_title.setText(str);
    }

    public void setTitleColor(int color){
        space_task_list_item_title.setTextColor(color);
    }

    public void setDescriptionVisible(boolean visible){
        // This toggles only the description text. showView hides the whole description layout
        // instead, so the two paths hide different views.
        space_task_list_item_description.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDescriptionText(String str){
        space_task_list_item_description.setText(str);
    }

    public void setDescriptionTextColor(int color){
        space_task_list_item_description.setTextColor(color);
    }

    public void setEdgeVisible(boolean visible){
        space_task_list_item_edge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEdgeText(String str){
        space_task_list_item_edge.setText(str);
    }

    public void setEdgeTextColor(int color){
        space_task_list_item_edge.setTextColor(color);
    }

    public void setEdgeBackgroundRes(int res){
        space_task_list_item_edge.setBackgroundResource(res);
    }

    public void setButtonVisible(boolean visible){
        space_task_list_item_button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(String str){
        space_task_list_item_button.setText(str);
    }

    public void setButtonTextColor(int color){
        space_task_list_item_button.setTextColor(color);
    }

    public void setButtonBackgroundRes(int res){
        space_task_list_item_button.setBackgroundResource(res);
    }

    /**
     * The getters return the live child views. Changes made through them are overwritten by the
     * next showView, which runs on setPaddingSize.
     */
    public ImageView getIconView(){
        return space_task_list_item_icon;
    }

    public TextView getTitleView(){
        return space_task_list_item_title;
    }

    public TextView getDescriptionView(){
        return space_task_list_item_description;
    }

    /**
     * The Button is returned typed as TextView, its superclass.
     */
    public TextView getButtonView(){
        return space_task_list_item_button;
    }

    public TextView getEdgeView(){
        return space_task_list_item_edge;
    }

    /**
     * Reruns all of showView, not only the padding, so every visibility, text, color and resource
     * set since init is replaced by the stored attribute values.
     */
    public void setPaddingSize(float padding){
        TaskListItemView_tliPaddingSize = padding;
        showView();
    }

    /**
     * Each part is first reset to visible with its stored values, then hidden if its flag is off.
     * This lets the same method run again after the views have been changed.
     */
    private void showView(){
        // Horizontal padding is fixed at 4 px on both sides; only the top and bottom come from the
        // padding field.
        space_task_list_item_main_layout.setPadding(4, (int) TaskListItemView_tliPaddingSize, 4, (int) TaskListItemView_tliPaddingSize);

        space_task_list_item_icon.setVisibility(View.VISIBLE);
        space_task_list_item_icon_empty.setVisibility(View.VISIBLE);

        space_task_list_item_icon.setImageResource(TaskListItemView_tliIconRes);
        // The tint is always applied first and then cleared below when tliHasIconFilter is false,
        // so the result depends on that flag alone.
        space_task_list_item_icon.setColorFilter(TaskListItemView_tliIconColorFilter);

        if(!TaskListItemView_tliHasIcon){
            space_task_list_item_icon.setVisibility(View.GONE);
            space_task_list_item_icon_empty.setVisibility(View.GONE);
        }

        if(!TaskListItemView_tliHasIconFilter){
            space_task_list_item_icon.clearColorFilter();
        }

        space_task_list_item_line.setVisibility(View.VISIBLE);
        space_task_list_item_line.setBackgroundColor(TaskListItemView_tliBottomLineColor);

        if(!TaskListItemView_tliHasBottomLine){
            space_task_list_item_line.setVisibility(View.GONE);
        }

        space_task_list_item_button.setVisibility(View.VISIBLE);
        space_task_list_item_button.setBackgroundResource(TaskListItemView_tliButtonBackgroundRes);
        space_task_list_item_button.setText(TaskListItemView_tliButtonText);
        space_task_list_item_button.setTextColor(TaskListItemView_tliButtonTextColor);

        if(!TaskListItemView_tliHasButton){
            space_task_list_item_button.setVisibility(View.GONE);
        }

        space_task_list_item_title.setTextColor(TaskListItemView_tliTitleTextColor);
        space_task_list_item_title.setText(TaskListItemView_tliTitleText);

        space_task_list_item_edge.setVisibility(View.VISIBLE);
        space_task_list_item_edge.setBackgroundResource(TaskListItemView_tliEdgeBackgroundRes);
        space_task_list_item_edge.setText(TaskListItemView_tliEdgeText);
        space_task_list_item_edge.setTextColor(TaskListItemView_tliEdgeTextColor);

        if(!TaskListItemView_tliHasEdge){
            space_task_list_item_edge.setVisibility(View.GONE);
        }

        // The description's container layout is hidden, not just the text, so nothing inside that
        // layout takes up space.
        space_task_list_item_description_layout.setVisibility(View.VISIBLE);
        space_task_list_item_description.setTextColor(TaskListItemView_tliDescriptionColor);
        space_task_list_item_description.setText(TaskListItemView_tliDescriptionText);

        if(!TaskListItemView_tliHasDescription){
            space_task_list_item_description_layout.setVisibility(View.GONE);
        }

        // Runs on every showView with factor 1.5 for the title; ProgressButton uses 1.2 for its
        // caption.
        SUtils.setMiddleBold(space_task_list_item_title, 1.5f);
    }


}
