/*
 * Lists per-type totals (Item objects) as rows showing an icon, the type name, the record count, a
 * percentage, a signed amount and a progress bar in the item's color. setData copies the items and
 * refreshes every row. onBindViewHolder builds a new progress drawable for each row and layers it
 * over one background shape, which the constructor creates and every row shares. A tap on a row
 * hands the item, including its records, to the listener set through setItemClickListener.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.models.sm_book_record;

public class RecordSumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Item> itemList = new ArrayList<>();
    ItemClickListener itemClickListener = null;
    RecordSumAdapter adapter = null;
    int income_color;
    int pay_color;
    /**
     * A rounded space_color_ddd shape used as the track layer. The same instance goes into the
     * LayerDrawable of every row.
     */
    GradientDrawable shapeProgressBackground;
    public RecordSumAdapter(Context context){
        this.context = context;
        income_color = context.getResources().getColor(R.color.space_color_333);
        pay_color = context.getResources().getColor(R.color.space_color_333);
        adapter = this;
        shapeProgressBackground = new GradientDrawable();
        // The corner radius is 4dp converted to pixels for the current screen, and the same value
        // is used for the per-row foreground shape.
        shapeProgressBackground.setCornerRadius(QMUIDisplayHelper.dp2px(context,4));
        shapeProgressBackground.setColor(context.getResources().getColor(R.color.space_color_ddd));
    }

    /**
     * Passing null empties the rows. Otherwise the items are copied into itemList and every row is
     * redrawn.
     */
    public void setData(List<Item> list){
        this.itemList.clear();
        if(list!=null){
            this.itemList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置事件监听
     * @param onClick
     */
    public void setItemClickListener(ItemClickListener onClick){
        itemClickListener = onClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_record_sum,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Item item = itemList.get(position);
        viewHolder.icon_layout.setBackgroundColor(item.color);
        // Each row gets its own foreground shape because its color comes from item.color.
        GradientDrawable shapeProgress = new GradientDrawable();
        shapeProgress.setCornerRadius(QMUIDisplayHelper.dp2px(context,4));
        shapeProgress.setColor(item.color);
        // With Gravity.LEFT and a width scale of 1, the shape grows from the left edge as its
        // level rises and draws nothing at level 0. A height scale of 0 keeps it at full height.
        ScaleDrawable scaleProgress = new ScaleDrawable(shapeProgress, Gravity.LEFT, 1, 0);
        Drawable[] progressDrawables = {shapeProgressBackground, scaleProgress };
        LayerDrawable pdLayer = new LayerDrawable(progressDrawables);
        // These ids tell the ProgressBar which layer is the track and which layer to scale by
        // progress.
        pdLayer.setId(0, android.R.id.background);
        pdLayer.setId(1, android.R.id.progress);

        viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.space_color_fff));
        viewHolder.type_text.setText(item.type);
        viewHolder.count_text.setText("共计"+item.count+"笔");
        // One decimal place, so a percent of 12.34 shows "12.3%".
        viewHolder.percent_text.setText(new DecimalFormat("0.0").format(item.percent)+"%");
        // Only direction 2 gets a minus sign. An amount of 8.5 shows "-8.50" for direction 2 and
        // "8.50" for any other direction.
        viewHolder.amount_text.setText((item.direction == 2 ? "-":"")+ new DecimalFormat("0.00").format(item.amount));
        // The cast drops the fraction, so a percent of 37.8 sets progress 37 while the text shows
        // "37.8%".
        viewHolder.percent.setProgress((int) item.percent);
        viewHolder.percent.setProgressDrawable(pdLayer);
        int icon = SMConstants.GetTypeIcon(item.type);
        // When the type maps to the default icon, the first character of type is shown instead, so
        // type must have at least one character here. For example, "Food" shows "F".
        if(icon == SMConstants.TypeDefaultIcon){
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.icon_text.setVisibility(View.VISIBLE);
            viewHolder.icon_text.setText(item.type.substring(0,1));
        }else{
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon_text.setVisibility(View.GONE);
            viewHolder.icon.setImageResource(icon);
        }

        // item is captured per bind, so a reused holder reports the item at its current position.
        viewHolder.layout.setOnClickListener(v->{
            if(itemClickListener!=null){
                itemClickListener.onClick(context,adapter, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.icon_layout)
        RelativeLayout icon_layout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.icon_text)
        TextView icon_text;
        @BindView(R.id.type_text)
        TextView type_text;
        @BindView(R.id.percent_text)
        TextView percent_text;
        @BindView(R.id.amount_text)
        TextView amount_text;
        @BindView(R.id.count_text)
        TextView count_text;
        @BindView(R.id.percent)
        ProgressBar percent;
        @BindView(R.id.layout)
        RelativeLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface ItemClickListener{
        void onClick(Context context, RecordSumAdapter adapter, Item item);
    }

    /**
     * Plain row data filled in by the caller. percent drives both the text and the bar, direction
     * 2 marks a negative amount, and records goes to the listener together with the item.
     */
    public static class Item{
        public int color;
        public String type;
        public double amount;
        public double percent;
        public int count;
        public int direction;
        public List<sm_book_record> records = new ArrayList<>();
    }
}
