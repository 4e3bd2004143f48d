/*
 * Shows keyword strings as tappable cells in a RecyclerView, and turns a null entry into an
 * icon-only cell instead of a text cell. setData replaces the adapter's own list and refreshes
 * every row. onCreateViewHolder inflates one row layout, and onBindViewHolder fills it from the
 * entry at that position. A tap goes to the listener set through setItemClickListener, which is
 * read when the tap happens, so the listener can be set before or after the data.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;

public class KeywordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<String> list = new ArrayList<>();
    /**
     * The click listener starts as null, and taps do nothing until one is set.
     */
    ItemClickListener itemClickListener = null;
    ItemClickListener itemLongClickListener = null;
    int select_color,unselect_color,border_color;
    public KeywordsAdapter(Context context){
        this.context = context;
        select_color = context.getResources().getColor(R.color.space_color_fff);
        unselect_color = context.getResources().getColor(R.color.space_color_333);
        border_color = context.getResources().getColor(R.color.space_color_999);
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list do not
     * show until setData runs again. Passing null just empties the list. notifyDataSetChanged
     * redraws every row.
     */
    public void setData(List<String> list){
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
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

    /**
     * 设置事件监听
     * @param onLongClick
     */
    public void setItemLongClickListener(ItemClickListener onLongClick){
        itemLongClickListener = onLongClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_record_type,parent,false);
        return new KeywordsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The tint is applied on every bind because a holder is reused for other positions.
        viewHolder.icon.setColorFilter(border_color);
        // A non-null entry shows only its text. A null entry shows only the icon, and its tap
        // reports a null keyword.
        if(list.get(position)!=null){
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            String value = list.get(position);
            viewHolder.layout.setBackgroundResource(R.drawable.space_button_border_gray);
            viewHolder.text.setTextColor(unselect_color);
            viewHolder.text.setText(value);
            // The listener gets null as the adapter argument and this entry's string as keywords.
            // value is captured per bind, so a reused holder reports its current entry.
            viewHolder.layout.setOnClickListener(v->{
                if(itemClickListener!=null){
                    itemClickListener.onClick(context,null,value);
                }
            });
        }else{
            viewHolder.text.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Both branches set the background and the listener, so a recycled holder never keeps
            // the click target of the entry it showed before.
            viewHolder.layout.setBackgroundResource(R.drawable.space_button_border_gray);
            viewHolder.layout.setOnClickListener(v->{
                if(itemClickListener!=null){
                    itemClickListener.onClick(context,null,null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.icon)
        ImageView icon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills layout, text and icon through
            // KeywordsAdapter$ViewHolder_ViewBinding. These fields are null until this call.
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Tap callback. The shown code passes null for the adapter argument in both cases.
     */
    public interface ItemClickListener{
        void onClick(Context context, KeywordsAdapter adapter, String keywords);
    }
}
