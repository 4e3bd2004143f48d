/*
 * Draws a button whose background doubles as a horizontal progress bar behind a caption. All
 * constructors lead to init, which inflates the layout, caches its child views and reads the
 * ProgressButton styled attributes into fields. Each setter stores one field and calls update,
 * which repaints caption, corner radius and bar from all fields together. The bar length depends
 * on buttonWidth, which stays 0 until onMeasure records the measured width, so update must run
 * again after measuring before a partial bar shows its real length.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SUtils;

public class ProgressButton extends RelativeLayout {

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    private View mView = null;
    private RelativeLayout space_progress_button_container = null;
    private CardView space_progress_button_card = null;
    private View space_progress_bar = null;
    private TextView space_progress_text = null;

    String text;
    /**
     * Progress is scaled between minProgress and maxProgress. Values outside that range are not
     * clamped; they fall into the empty or full branch of update.
     */
    int progress = 0;
    int minProgress = 0;
    int maxProgress = 100;
    float radius = 0;
    int buttonColor = 0;
    int progressBackgroundColor = 0;
    int progressColor = 0;
    /**
     * update applies this in pixels, so the default 12 is 12 px. A value from the attribute
     * arrives as a dimension already converted to pixels.
     */
    float textSize = 12;
    int textColor = 0;

    /**
     * Last measured width in pixels, used as the length of a full bar; 0 until the first
     * onMeasure.
     */
    int buttonWidth = 0;

    public ProgressButton(Context context){
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attr){
        this(context,attr, 0);
    }

    public ProgressButton(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    /**
     * The child views must be looked up before update runs at the end, because update writes to
     * all of them.
     */
    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        this.mAttrs = attrs;

        // These colors are used only when the matching attribute is absent. The text color has no
        // resource default and stays 0 unless pbTextColor is given.
        int colorDefaultBackground = ContextCompat.getColor(context, R.color.space_color_green);
        int colorDefaultProgressBackground = ContextCompat.getColor(context, R.color.space_color_ccc);
        int colorDefaultProgress = ContextCompat.getColor(context, R.color.space_color_green_light);

        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.space_progress_button, this, true);
        space_progress_button_container = mView.findViewById(R.id.space_progress_button_container);
        space_progress_button_card = mView.findViewById(R.id.space_progress_button_card);
        space_progress_bar = mView.findViewById(R.id.space_progress_bar);
        space_progress_text = mView.findViewById(R.id.space_progress_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);

        // recycle sits in finally so the TypedArray goes back to the shared pool even if a lookup
        // throws; it must not be read after this block.
        try{
            buttonColor = a.getColor(R.styleable.ProgressButton_pbButtonBackgroundColor, colorDefaultBackground);
            progressBackgroundColor = a.getColor(R.styleable.ProgressButton_pbProgressBackgroundColor, colorDefaultProgressBackground);
            progressColor = a.getColor(R.styleable.ProgressButton_pbProgressColor, colorDefaultProgress);
            // Each integer read falls back to the field's initializer, so progress, min and max
            // default to 0, 0 and 100.
            progress = a.getInteger(R.styleable.ProgressButton_pbProgress, progress);
            minProgress = a.getInteger(R.styleable.ProgressButton_pbMinProgress, minProgress);
            maxProgress = a.getInteger(R.styleable.ProgressButton_pbMaxProgress, maxProgress);
            radius = a.getDimension(R.styleable.ProgressButton_pbRadius, radius);
            textSize = a.getDimension(R.styleable.ProgressButton_pbTextSize, textSize);
            textColor = a.getColor(R.styleable.ProgressButton_pbTextColor, textColor);
            text = a.getString(R.styleable.ProgressButton_pbText);

            SUtils.setMiddleBold(space_progress_text, 1.2F);
        }finally {
            a.recycle();
        }

        // This runs before the first measure, while buttonWidth is still 0. onMeasure runs update()
        // again once the width is known.
        update();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the bar is sized from the measured width, so a new width resizes it
        if(buttonWidth != getMeasuredWidth()){
            buttonWidth = getMeasuredWidth();
            update();
            // update has just changed the bar's layout params, so the children are measured again
            // in this pass to pick up the new bar width. The width check above keeps this from
            // repeating once the width is stable.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Every setter stores one value and then repaints everything through update, so setting
     * several values runs one full update per call.
     */
    public void setProgress(int progress){
        this.progress = progress;
        this.update();
    }

    public void setMinProgress(int minProgress){
        this.minProgress = minProgress;
        this.update();
    }

    public void setMaxProgress(int maxProgress){
        this.maxProgress = maxProgress;
        this.update();
    }

    public void setButtonColor(int buttonColor){
        this.buttonColor = buttonColor;
        this.update();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor){
        this.progressBackgroundColor = progressBackgroundColor;
        this.update();
    }

    public void setProgressColor(int progressColor){
        this.progressColor = progressColor;
        this.update();
    }

    public void setRadius(float radius){
        this.radius = radius;
        this.update();
    }

    public void setText(String text){
        this.text = text;
        this.update();
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
        this.update();
    }

    public void setTextSize(float textSize){
        this.textSize = textSize;
        this.update();
    }

    /**
     * The listener goes to the inner container rather than to this layout, so it fires for taps on
     * the inflated content.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        space_progress_button_container.setOnClickListener(l);
    }

    public int getProgress(){
        return progress;
    }

    /**
     * The enabled state is passed only to the inner container, the same view that holds the click
     * listener.
     */
    @Override
    public void setEnabled(boolean enabled) {
        space_progress_button_container.setEnabled(enabled);
    }

    /**
     * Picks one of three bar states by comparing progress with the range. At or below minProgress
     * the bar is hidden and the container shows buttonColor. Strictly inside the range the
     * container shows progressBackgroundColor and the bar gets a proportional width. At or above
     * maxProgress the bar fills the parent.
     */
    private void update(){
        space_progress_text.setText(text);
        space_progress_text.setTextColor(textColor);
        space_progress_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        space_progress_button_card.setRadius(radius);
        space_progress_bar.setBackgroundColor(progressColor);

        if(progress <= minProgress){
            space_progress_button_container.setBackgroundColor(buttonColor);
            space_progress_bar.setVisibility(GONE);
        }else if(progress < maxProgress){
            space_progress_button_container.setBackgroundColor(progressBackgroundColor);
            space_progress_bar.setVisibility(VISIBLE);

            ViewGroup.LayoutParams layoutParams = space_progress_bar.getLayoutParams();
            // The 1.0 factor forces floating-point division; in ints 30/100 would give 0. Example:
            // progress 30, min 0, max 100, buttonWidth 400 gives 30.0/100*400 = 120 px. Equal min
            // and max never reach here, since the first branch takes progress <= min.
            layoutParams.width = (int) (float) ((progress - minProgress) * 1.0 / (maxProgress - minProgress) * buttonWidth);
            space_progress_bar.setLayoutParams(layoutParams);
        }else if(progress >= maxProgress){
            space_progress_button_container.setBackgroundColor(progressBackgroundColor);
            space_progress_bar.setVisibility(VISIBLE);

            ViewGroup.LayoutParams layoutParams = space_progress_bar.getLayoutParams();
            // MATCH_PARENT is used instead of buttonWidth, so a full bar fills the parent even
            // before any width is measured.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            space_progress_bar.setLayoutParams(layoutParams);
        }


    }

}
