/*
 * Shows a list of account books as cards in a RecyclerView. Each card shows name, tags, theme
 * icon, and an income, expense and record-count summary. setData copies the caller's list and
 * redraws. onBindViewHolder resets each recycled holder, then fills it either as an empty
 * placeholder (null entry) or from the book and a balance queried through SMApi. The current user
 * and a cutoff timestamp are captured once in the constructor and reused for every bind. Taps are
 * forwarded to an optional ItemClickListener.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.STime;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_search_balance;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;

public class BookMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<sm_book> bookList = new ArrayList<>();
    ItemClickListener itemClickListener = null;
    BookMenuAdapter adapter = null;
    api_user_info user_info = null;
    /**
     * The timestamp is taken once at construction, so every balance covers time 0 up to this
     * moment. Records added later only show up in a new adapter.
     */
    long nowTime = 0;

    int income_color;
    int pay_color;

    public BookMenuAdapter(Context context) {
        this.context = context;

        income_color = context.getResources().getColor(R.color.space_color_rmb);
        pay_color = context.getResources().getColor(R.color.space_color_333);
        adapter = this;
        // The cached user is read once. Its user_id is later compared against shared books' owners
        // to flag books owned by someone else.
        user_info = ApiCache.getInstance().getUserInfo();
        nowTime = STime.getTimestamp();
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list have no effect. A null
     * argument empties the list, and null elements are kept and drawn as empty cards.
     */
    public void setData(List<sm_book> bookList) {
        this.bookList.clear();
        if (bookList!=null)
            this.bookList.addAll(bookList);

        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_book_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder miniHolder = (ViewHolder)holder;
        sm_book menu = bookList.get(position);
        // Holders are reused, so tags, the others icon and tints are reset on every bind before
        // the branches below turn on what applies.
        miniHolder.menu_add.setColorFilter(context.getResources().getColor(R.color.space_color_999));
        miniHolder.menu_tag_system.setVisibility(View.GONE);
        miniHolder.menu_tag_share.setVisibility(View.GONE);
        miniHolder.menu_others.setVisibility(View.GONE);
        miniHolder.menu_others.setColorFilter(context.getResources().getColor(R.color.space_color_green_light));

        // A null book entry draws the blank placeholder card: the empty layout is shown, the
        // details and theme icon are hidden.
        if (menu == null) {
            miniHolder.layout.setBackgroundResource(R.drawable.book_menu_item_background_blank);
            miniHolder.layout_empty.setVisibility(View.VISIBLE);
            miniHolder.layout_menu.setVisibility(View.GONE);
            miniHolder.menu_theme.setVisibility(View.GONE);
        }
        else {
            miniHolder.menu_theme.setVisibility(View.VISIBLE);
            miniHolder.menu_theme.setColorFilter(context.getResources().getColor(R.color.space_color_ccc));
            miniHolder.menu_theme.setImageResource(SMConstants.GetThemeIcon(menu.book_theme));

            if (menu.is_system) {
                miniHolder.menu_tag_system.setVisibility(View.VISIBLE);
            }

            if (menu.is_shared) {
                miniHolder.menu_tag_share.setVisibility(View.VISIBLE);
            }

            // Shown only for a shared book whose owner id differs, ignoring case, from the cached
            // current user. A book may carry both the share tag and this icon.
            if (menu.is_shared && !menu.user_id.equalsIgnoreCase(user_info.user_id)) {
                miniHolder.menu_others.setVisibility(View.VISIBLE);
            }

            miniHolder.layout_empty.setVisibility(View.GONE);
            miniHolder.layout_menu.setVisibility(View.VISIBLE);

            miniHolder.menu_name.setText(menu.book_name);

            // Totals are fetched synchronously for every bind over the range 0 to nowTime, so
            // scrolling reruns the query for each visible card.
            sm_search_balance total = SMApi.getInstance().getBalance(menu.book_id, 0, nowTime);
            // The "0.00" pattern always gives two decimals: 12.5 becomes "12.50" and 0 becomes
            // "0.00".
            miniHolder.menu_income.setText("总收入：￥"+(new DecimalFormat("0.00").format(total.income)));
            miniHolder.menu_pay.setText("总支出：￥"+(new DecimalFormat("0.00").format(total.pay)));
            miniHolder.menu_count.setText("共"+total.count+"条账单");
        }

        // The listener is attached for placeholder cards as well, so onClick can receive a null
        // menu. The listener is checked at tap time, so one set after binding still fires.
        miniHolder.layout.setOnClickListener((v) -> {
            if (itemClickListener!=null) {
                itemClickListener.onClick(context, adapter, menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    /**
     * Receives the context, this adapter and the tapped book, which is null for a placeholder
     * card.
     */
    public static interface ItemClickListener {
        void onClick(Context context, BookMenuAdapter adapter, sm_book menu);
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)          QMUIRelativeLayout layout;
        @BindView(R.id.layout_menu)      LinearLayout  layout_menu;
        @BindView(R.id.layout_empty)     RelativeLayout layout_empty;
        @BindView(R.id.menu_add)         ImageView   menu_add;
        @BindView(R.id.menu_name)        TextView    menu_name;     //菜单名称
        @BindView(R.id.menu_count)       TextView    menu_count;    //菜单下属的记录条数
        @BindView(R.id.menu_income)      TextView    menu_income;   //总收入
        @BindView(R.id.menu_pay)         TextView    menu_pay;      //总支出
        @BindView(R.id.menu_enter)       ImageView   menu_enter;
        @BindView(R.id.menu_theme)       ImageView   menu_theme;
        @BindView(R.id.menu_tag_system)  TextView    menu_tag_system;
        @BindView(R.id.menu_tag_share)   TextView    menu_tag_share;
        @BindView(R.id.menu_others)      ImageView   menu_others;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife fills the annotated fields from itemView here, so they are usable as
            // soon as the holder is built.
            ButterKnife.bind(this, itemView);
        }
    }
}
