/*
 * Shows a list of book themes as selectable chips, each with an icon and the theme name. setData
 * replaces the list of Item pairs, each a theme plus its selected flag, and redraws it. Binding
 * styles a row by that flag and forwards a tap to an optional listener together with the row's
 * theme. Selection is not changed here; callers pass new items to setData.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.models.sm_book_theme;

public class BookThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A theme plus whether its row is drawn as selected.
     */
    public static class Item {
        public sm_book_theme book_theme;
        public boolean selected;
    }

    Context context; // 上下文

    List<Item> themeList = new ArrayList<>();

    ItemClickListener itemClickListener = null;

    /**
     * Text and icon tint colours, read once at construction for selected and unselected rows.
     */
    int select_color;
    int unselect_color;

    /**
     * Called with the context, an adapter argument and the tapped theme.
     */
    public interface ItemClickListener {
        void onClick(Context context, BookThemeAdapter adapter, sm_book_theme book_theme);
    }

    public BookThemeAdapter(Context context) {
        this.context = context;
        select_color = context.getResources().getColor(R.color.space_color_fff);
        unselect_color = context.getResources().getColor(R.color.space_color_333);
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<Item> list) {
        themeList.clear();
        if (list != null) {
            themeList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建mItemViews
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_book_theme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        Item item = themeList.get(position);

        // The icon is picked by theme name through SMConstants.GetThemeIcon.
        viewHolder.icon.setImageResource(SMConstants.GetThemeIcon(item.book_theme.name));
        // Background, text colour and icon tint are all set in both branches, so a reused row
        // never keeps the other state's look.
        if (item.selected) {
            viewHolder.layout.setBackgroundResource(R.drawable.space_button_task_36dp);
            viewHolder.text.setTextColor(select_color);
            viewHolder.icon.setColorFilter(select_color);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.button_task_unselect_36dp);
            viewHolder.text.setTextColor(unselect_color);
            viewHolder.icon.setColorFilter(unselect_color);
        }
        viewHolder.text.setText(item.book_theme.name);
        // Reset on every bind so the lambda captures this row's theme; the adapter argument is
        // passed as null, and taps are ignored while no listener is set.
        viewHolder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(context, null, item.book_theme);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
