/*
 * Shows record types as selectable chips in a RecyclerView. setData copies the caller's Items and
 * refreshes every row. onBindViewHolder draws each Item with a selected or plain background and
 * text colour, and sends taps and long taps to two optional listeners along with the Item's type.
 * A null Item is drawn as an icon-only cell whose taps report a null type, and getTypeList hands
 * the types back without the null entries.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_type;

public class RecordTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row model: the type to show and whether it is drawn with the selected background.
     */
    public static class Item {
        public boolean selected;
        public sm_book_type type;
    }

    List<Item> typeList = new ArrayList<>();
    Context context;

    /**
     * Builds a fresh list on each call and leaves out null Items, so its size can be smaller than
     * getItemCount; e.g. Items [A, null, B] give [A.type, B.type].
     */
    public List<sm_book_type> getTypeList() {
        List<sm_book_type> list = new ArrayList<>();
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i) != null) {
                    list.add(typeList.get(i).type);
                }
            }
        }
        return list;
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later edits to that list stay
     * unseen until the next setData; null empties the adapter.
     */
    public void setData(List<RecordTypeAdapter.Item> list) {
        typeList.clear();
        if (list != null) {
            typeList.addAll(list);
        }
        notifyDataSetChanged();
    }

    int select_color;
    int unselect_color;
    int green_color;
    int border_color;

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    /**
     * ButterKnife.bind fills the annotated fields through
     * RecordTypeAdapter$ViewHolder_ViewBinding, which assigns them from the same package, so they
     * cannot be private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.icon)
        ImageView icon;
    }

    /**
     * Colours are resolved once here, not on each bind.
     */
    public RecordTypeAdapter(Context context) {
        this.context = context;
        select_color = context.getResources().getColor(R.color.space_color_fff);
        unselect_color = context.getResources().getColor(R.color.space_color_333);
        green_color = context.getResources().getColor(R.color.space_color_green_light);
        border_color = context.getResources().getColor(R.color.space_color_999);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_record_type, parent, false);
        return new RecordTypeAdapter.ViewHolder(view);
    }

    /**
     * Both are optional; while one is null its gesture does nothing, though a long press is still
     * consumed.
     */
    ItemClickListener itemClickListener = null;
    ItemClickListener itemLongClickListener = null;

    public interface ItemClickListener {
        public void onClick(Context context, RecordTypeAdapter adapter, sm_book_type type);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordTypeAdapter.ViewHolder viewHolder = (RecordTypeAdapter.ViewHolder) holder;
        viewHolder.icon.setColorFilter(border_color);
        // Visibility, background and both listeners are set in each branch because a recycled
        // holder may last have shown the other kind of item.
        if (typeList.get(position) != null) {
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);

            final RecordTypeAdapter.Item item = typeList.get(position);
            viewHolder.text.setText(item.type.type_name);

            if(item.selected) {
                viewHolder.layout.setBackgroundResource(R.drawable.space_button_task_48dp);
                viewHolder.text.setTextColor(select_color);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.space_button_border_gray);
                viewHolder.text.setTextColor(unselect_color);
            }

            // The listener is replaced on every bind and captures this row's Item, so a tap
            // reports the type drawn now; the adapter argument is passed as null.
            viewHolder.layout.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(context, null, item.type);
                }
            });
            viewHolder.layout.setOnLongClickListener(view -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onClick(context, null, item.type);
                }
                // Returning true consumes the long press, so a normal click does not also fire
                // after it.
                return true;
            });
        } else {
            viewHolder.text.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);

            viewHolder.layout.setBackgroundResource(R.drawable.space_button_border_gray);

            viewHolder.layout.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(context, null, null);
                }
            });
            viewHolder.layout.setOnLongClickListener(view -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onClick(context, null, null);
                }
                return true;
            });
        }
    }
}
