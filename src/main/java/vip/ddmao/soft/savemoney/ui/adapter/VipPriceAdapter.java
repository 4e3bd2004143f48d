/*
 * Shows a list of VIP purchase options in a RecyclerView, one row per VipPriceItem. setData
 * replaces the whole list and refreshes every row. onCreateViewHolder inflates a row whose views
 * ViewHolder binds through ButterKnife, and onBindViewHolder fills that row from the item's goods
 * info, giving selected items a different bordered background. A row click is passed, with the
 * context and this adapter, to whatever ItemClickListener is set when the click happens, so
 * callers can change selection and call setData again.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_vip_goods_info;

public class VipPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<VipPriceItem> itemList = new ArrayList<>();
    ItemClickListener itemClickListener = null;
    VipPriceAdapter adapter = null;
    api_user_info user_info = null;
    int income_color,pay_color;
    long nowTime = 0L;


    public VipPriceAdapter(Context context){
        super();
        this.context = context;
        income_color = context.getResources().getColor(R.color.space_color_rmb);
        pay_color = context.getResources().getColor(R.color.space_color_333);
        adapter = this;
        user_info = ApiCache.getInstance().getUserInfo();
        nowTime = STime.getTimestamp();

    }
    /**
     * Pairs one goods entry with its selection flag; goodsInfo must be set before the item is
     * bound, since binding reads its fields without a null check.
     */
    public static class VipPriceItem{
        public api_vip_goods_info goodsInfo = null;
        public boolean selected = false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.price_title)
        TextView price_title;
        @BindView(R.id.price_desc)
        TextView price_desc;
        @BindView(R.id.price_now)
        TextView price_now;
        @BindView(R.id.price_original)
        TextView price_original;
        @BindView(R.id.price_tag_layout)
        RelativeLayout price_tag_layout;
        @BindView(R.id.price_tag)
        TextView price_tag;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }
    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null leaves the list empty.
     */
    public void setData(List<VipPriceItem> items){
        itemList.clear();
        if(items!=null)
            itemList.addAll(items);
        notifyDataSetChanged();
    }
    public interface ItemClickListener{
        void onClick(Context context,VipPriceAdapter adapter, VipPriceItem item);
    }
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_vip_price, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder)holder;
        VipPriceItem item = itemList.get(position);
        itemHolder.price_title.setText(item.goodsInfo.goods_title);
        itemHolder.price_desc.setText(item.goodsInfo.goods_desc);
        SUtils.setMiddleBold(itemHolder.price_now,1.2f);
        // Prices are stored in hundredths and shown with up to two decimals and no trailing zeros:
        // 1990 becomes ¥19.9 and 1000 becomes ¥10.
        itemHolder.price_now.setText(new DecimalFormat("¥0.##").format((double)item.goodsInfo.now_price/100));
        // The listener is read when the row is clicked, not when it is bound, so one set after
        // binding still gets clicks; the item passed is the one captured at bind time.
        itemHolder.layout.setOnClickListener(view->{
            ItemClickListener listener = itemClickListener;
            if(listener!=null)
                listener.onClick(context, adapter,item);
        });
        // Both branches set a background because holders are reused, and a recycled row would
        // otherwise keep the previous item's border.
        if (item.selected)
            itemHolder.layout.setBackgroundResource(R.drawable.bg_buy_selected_border);
        else
            itemHolder.layout.setBackgroundResource(R.drawable.bg_buy_unselected_border);
        itemHolder.price_original.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
        itemHolder.price_original.setText(new DecimalFormat("原价¥0.##").format((double)item.goodsInfo.original_price/100));
        // An original price of zero hides the struck-through price entirely.
        if(item.goodsInfo.original_price==0)
            itemHolder.price_original.setVisibility(View.GONE);
        else
            itemHolder.price_original.setVisibility(View.VISIBLE);
        itemHolder.price_tag.setText(item.goodsInfo.special_desc);
        // INVISIBLE rather than GONE keeps the tag's space in the row layout whether or not the
        // tag is shown.
        if(item.goodsInfo.special_show)
            itemHolder.price_tag_layout.setVisibility(View.VISIBLE);
        else
            itemHolder.price_tag_layout.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
