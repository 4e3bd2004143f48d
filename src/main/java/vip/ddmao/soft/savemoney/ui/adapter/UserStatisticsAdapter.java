/*
 * Lists per-member income and spending for a book in a RecyclerView. setData copies a list of
 * Items whose income_percent and pay_percent are fractions. onBindViewHolder loads the member's
 * avatar, formats the amounts and percentages, and builds two rounded progress bars in green_light
 * and red_light, filled to those fractions. A tap hands the row's team to the optional listener
 * along with this adapter. The grey bar track is created once in the constructor and shared by
 * every bar.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;

public class UserStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row model; income_percent and pay_percent are 0–1 fractions, since binding multiplies them
     * by 100 for display.
     */
    public static class Item {

        public int record_count;
        public double income;
        public double income_percent;
        public double pay;
        public double pay_percent;
        public String user_id;
        public sm_book_team team;
    }

    List<UserStatisticsAdapter.Item> teamList = new ArrayList<>();
    Context context;

    /**
     * Copies the elements, so later edits to the caller's list go unseen; null empties the
     * adapter.
     */
    public void setData(List<UserStatisticsAdapter.Item> list) {
        teamList.clear();
        if (list != null) {
            teamList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.income_percent_text)
        TextView income_percent_text;
        @BindView(R.id.income_amount_text)
        TextView income_amount_text;
        @BindView(R.id.income_percent)
        ProgressBar income_percent;
        @BindView(R.id.pay_percent_text)
        TextView pay_percent_text;
        @BindView(R.id.pay_amount_text)
        TextView pay_amount_text;
        @BindView(R.id.pay_percent)
        ProgressBar pay_percent;
    }

    public UserStatisticsAdapter(Context context) {
        this.context = context;

        adapter = this;
        user_info = ApiCache.getInstance().getUserInfo();

        // This one drawable is layer 0 of every bar built in onBindViewHolder, so any change to it
        // shows on all bars; its 4dp corners match the fill layers.
        shapeProgressBackground = new GradientDrawable();//创建drawable
        shapeProgressBackground.setCornerRadius(QMUIDisplayHelper.dp2px(context, 4));
        shapeProgressBackground.setColor(context.getResources().getColor(R.color.space_color_ddd));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_user_statistics, parent, false);
        return new UserStatisticsAdapter.ViewHolder(view);
    }

    UserStatisticsAdapter.ItemClickListener itemClickListener = null;
    UserStatisticsAdapter adapter = null;

    api_user_info user_info = null;

    GradientDrawable shapeProgressBackground;

    public interface ItemClickListener {
        public void onClick(Context context, UserStatisticsAdapter adapter, sm_book_team team);
    }

    public void setItemClickListener(UserStatisticsAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserStatisticsAdapter.ViewHolder viewHolder = (UserStatisticsAdapter.ViewHolder) holder;

        // With a null team no image is requested for this row.
        final UserStatisticsAdapter.Item item = teamList.get(position);
        if (item.team != null) {
            Glide.with(context).load(item.team.headimage).placeholder(R.drawable.a443).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.icon);
        }

        // "0.00" always prints two decimals and at least one integer digit, e.g. 1234.5 becomes
        // "1234.50" and 0.3 becomes "0.30".
        viewHolder.income_amount_text.setText(new DecimalFormat("0.00").format(item.income));
        // E.g. income_percent 0.256 becomes 25.6 and the text "25.6%".
        viewHolder.income_percent_text.setText(new DecimalFormat("0.0").format(item.income_percent * 100) + "%");
        viewHolder.pay_amount_text.setText(new DecimalFormat("0.00").format(item.pay));
        viewHolder.pay_percent_text.setText(new DecimalFormat("0.0").format(item.pay_percent * 100) + "%");

        // Fill drawables are built anew on each bind because a drawable holds one level; a shared
        // fill would make every bar show the same length.
        GradientDrawable shapeProgressIncome = new GradientDrawable();//创建drawable
        shapeProgressIncome.setCornerRadius(QMUIDisplayHelper.dp2px(context, 4));
        shapeProgressIncome.setColor(context.getResources().getColor(R.color.space_color_green_light));
        // scaleWidth 1 with scaleHeight 0 scales only horizontally from the left edge by the
        // drawable's level, which ProgressBar sets from the progress, so the fill grows left to
        // right.
        ScaleDrawable scaleDrawableIncome = new ScaleDrawable(shapeProgressIncome, Gravity.LEFT, 1, 0);

        GradientDrawable shapeProgressPay = new GradientDrawable();//创建drawable
        shapeProgressPay.setCornerRadius(QMUIDisplayHelper.dp2px(context, 4));
        shapeProgressPay.setColor(context.getResources().getColor(R.color.space_color_red_light));
        ScaleDrawable scaleDrawablePay = new ScaleDrawable(shapeProgressPay, Gravity.LEFT, 1, 0);

        // The layer ids tell ProgressBar which layer is the track and which to scale; without
        // android.R.id.progress it would not find the fill layer.
        LayerDrawable layerDrawableIncome = new LayerDrawable(new Drawable[]{shapeProgressBackground, scaleDrawableIncome});
        layerDrawableIncome.setId(0, android.R.id.background);
        layerDrawableIncome.setId(1, android.R.id.progress);

        LayerDrawable layerDrawablePay = new LayerDrawable(new Drawable[]{shapeProgressBackground, scaleDrawablePay});
        layerDrawablePay.setId(0, android.R.id.background);
        layerDrawablePay.setId(1, android.R.id.progress);

        viewHolder.income_percent.setProgressDrawable(layerDrawableIncome);
        // The cast truncates: 0.256 gives progress 25 while the text reads 25.6%.
        viewHolder.income_percent.setProgress((int)(item.income_percent * 100));
        viewHolder.pay_percent.setProgressDrawable(layerDrawablePay);
        viewHolder.pay_percent.setProgress((int)(item.pay_percent * 100));

        // Replaced on each bind and captures this row's Item, so the listener receives the team
        // drawn now.
        viewHolder.layout.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(context, adapter, item.team);
            }
        });
    }
}
