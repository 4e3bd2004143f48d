/*
 * Lists join requests for a book, one row per response, with a round avatar, the requester's
 * nickname, a fixed description and the book name. setData replaces the whole list and redraws it.
 * Each row routes a tap on the row, the agree button or the refuse button to one of three optional
 * listeners, each of which receives the context, this adapter and the row's response.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_team_response;

public class BookRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context; // 上下文

    /**
     * Copy of the last list given to setData; positions index it directly.
     */
    List<sm_book_team_response> responseList = new ArrayList<>();

    ItemClickListener itemClickListener = null;
    ItemClickListener agreeClickListener = null;
    ItemClickListener refuseClickListener = null;
    /**
     * Self reference so the click lambdas can pass this adapter to the listeners.
     */
    BookRequestAdapter adapter = null;

    /**
     * Both colours are read once, at construction, from the context's resources.
     */
    int refuse_color;
    int agree_color;

    /**
     * Shared by the row, agree and refuse listeners; the adapter argument lets a handler update
     * this list after acting on the response.
     */
    public interface ItemClickListener {
        void onClick(Context context, BookRequestAdapter adapter, sm_book_team_response response);
    }

    public BookRequestAdapter(Context context) {
        this.context = context;
        refuse_color = context.getResources().getColor(R.color.space_color_red_light);
        agree_color = context.getResources().getColor(R.color.space_color_green_light);
        adapter = this;
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<sm_book_team_response> list) {
        responseList.clear();
        if (list != null) {
            responseList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAgreeClickListener(ItemClickListener listener) {
        this.agreeClickListener = listener;
    }

    public void setRefuseClickListener(ItemClickListener listener) {
        this.refuseClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建mItemViews
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_book_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        sm_book_team_response response = responseList.get(position);

        // Shows the placeholder drawable while headimage loads, then the image cropped to a
        // circle.
        Glide.with(context).load(response.headimage)
                .placeholder(R.drawable.a443)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(viewHolder.icon);
        viewHolder.user_name.setText(response.nickname);
        viewHolder.desc.setText("申请加入账本");
        viewHolder.book_name.setText(response.book_name);
        // Listeners are set again on every bind so a reused row never reports a previous response;
        // each lambda captures this row's response, and a click is ignored while its listener is
        // null.
        viewHolder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(context, adapter, response);
            }
        });
        viewHolder.agree.setOnClickListener(v -> {
            if (agreeClickListener != null) {
                agreeClickListener.onClick(context, adapter, response);
            }
        });
        viewHolder.refuse.setOnClickListener(v -> {
            if (refuseClickListener != null) {
                refuseClickListener.onClick(context, adapter, response);
            }
        });
    }

    @Override
    public int getItemCount() {
        return responseList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.user_name)
        TextView user_name;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.book_name)
        TextView book_name;
        @BindView(R.id.agree)
        Button agree;
        @BindView(R.id.refuse)
        Button refuse;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
