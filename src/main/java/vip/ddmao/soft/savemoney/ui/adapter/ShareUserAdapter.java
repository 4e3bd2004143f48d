/*
 * Shows the members of a book team as round avatars in a RecyclerView. setData copies a list of
 * Items. Each row shows the member's head image, or the all_user_layout view when the Item has no
 * team, plus a marker when the Item is selected. A tap passes the row's team, or null, to the
 * optional listener together with this adapter, and setShowType chooses which row layout is
 * inflated.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;

public class ShareUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row model; a null team is drawn with all_user_layout instead of an avatar.
     */
    public static class Item {

        public int type;
        public boolean selected;
        public sm_book_team team;
    }

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards, not
     * those on screen or already pooled; set it before the list is first laid out.
     */
    boolean showType = false;
    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    List<Item> teamList = new ArrayList<>();
    Context context;

    /**
     * Copies the elements, so later edits to the caller's list go unseen; null empties the
     * adapter.
     */
    public void setData(List<ShareUserAdapter.Item> list) {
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
        @BindView(R.id.view_select)
        View view_select;
        @BindView(R.id.all_user_layout)
        RelativeLayout all_user_layout;

    }

    public ShareUserAdapter(Context context) {
        this.context = context;

        // Stored so the click lambda can pass this adapter to the listener.
        adapter = this;
        user_info = ApiCache.getInstance().getUserInfo();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored; every holder gets the layout chosen by showType when it is created.
        if (!showType) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_book_team, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_book_team2, parent, false);
        }
        return new ShareUserAdapter.ViewHolder(view);
    }

    ItemClickListener itemClickListener = null;
    ShareUserAdapter adapter = null;

    api_user_info user_info = null;

    public interface ItemClickListener {
        public void onClick(Context context, ShareUserAdapter adapter, sm_book_team team);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareUserAdapter.ViewHolder viewHolder = (ShareUserAdapter.ViewHolder) holder;
        // Resets the three toggled views first so a recycled holder carries no state from its
        // previous row.
        viewHolder.view_select.setVisibility(View.GONE);
        viewHolder.all_user_layout.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);

        final ShareUserAdapter.Item item = teamList.get(position);

        if (item.selected) {
            viewHolder.view_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_select.setVisibility(View.GONE);
        }

        if (item.team == null) {
            viewHolder.all_user_layout.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            viewHolder.all_user_layout.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);

            // Glide loads asynchronously and shows the placeholder until the image arrives; a
            // later load into the same ImageView cancels the earlier request for it.
            Glide.with(context).load(item.team.headimage).placeholder(R.drawable.a443).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.icon);
        }

        // Replaced on every bind and captures this row's Item, so the team reported is the one
        // drawn now.
        viewHolder.layout.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(context, adapter, item.team);
            }
        });
    }
}
