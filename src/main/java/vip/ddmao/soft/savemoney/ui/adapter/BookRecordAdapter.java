/*
 * Lists the records of account books as rows in a RecyclerView. Each row shows a payment-source
 * icon, type, trimmed note, and a signed amount, plus the payer's avatar for shared books when
 * enabled. setData replaces the list and remove drops entries by record_id. onBindViewHolder asks
 * SMApi for the record's book and team member. It then applies colours and text in a fixed order:
 * direction, then an empty-note placeholder, then a grey-out for records whose state is nonzero.
 * That last step runs after the others so it overrides them.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;

public class BookRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<sm_book_record> recordList = new ArrayList<>();
    /**
     * This is read only during binding, so changing it affects rows bound afterwards. Visible rows
     * keep their old look until they are rebound.
     */
    boolean showUser = false;

    ItemClickListener itemClickListener = null;
    BookRecordAdapter adapter = null;
    int income_color;
    int pay_color;
    int refuse_color;

    public BookRecordAdapter(Context context) {
        this.context = context;
        // Income and expense currently resolve to the same colour, so the sign prefix is what
        // separates them.
        income_color = context.getResources().getColor(R.color.space_color_333);
        pay_color = context.getResources().getColor(R.color.space_color_333);
        refuse_color = context.getResources().getColor(R.color.space_color_ccc);
        adapter = this;
    }

    public void setData(List<sm_book_record> recordList) {
        this.recordList.clear();
        if (recordList!=null)
            this.recordList.addAll(recordList);

        notifyDataSetChanged();
    }

    public void setShowUser(boolean showUser) {
        this.showUser = showUser;
    }

    /**
     * Entries are matched by record_id with equals, and each match is removed and announced at its
     * index. Every listed record needs a non-null record_id.
     */
    public void remove(sm_book_record record) {
        for (int i=0;i<recordList.size();i++) {
            if (recordList.get(i).record_id.equals(record.record_id)) {
                recordList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_book_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder miniHolder = (ViewHolder)holder;
        sm_book_record record = recordList.get(position);
        // The tint is reset here because a recycled row may still carry the grey tint from a
        // record with nonzero state.
        miniHolder.image_icon.setColorFilter(context.getResources().getColor(R.color.space_color_333));
        // Source types 0 to 4 pick an icon. Any other value sets no image here.
        switch (record.source_type) {
            case 0: miniHolder.image_icon.setImageResource(R.drawable.more); break;
            case 1: miniHolder.image_icon.setImageResource(R.drawable.pay_wechat); break;
            case 2: miniHolder.image_icon.setImageResource(R.drawable.pay_alipay); break;
            case 3: miniHolder.image_icon.setImageResource(R.drawable.pay_bankcard); break;
            case 4: miniHolder.image_icon.setImageResource(R.drawable.cash4); break;
        }

        //显示支付人的头像
        sm_book book = SMApi.getInstance().getBook(record.book_id);
        // The avatar is hidden by default. It appears only when the book exists and is shared,
        // SMApi returns a team entry for the record's user, and showUser is on.
        miniHolder.image_headimage.setVisibility(View.GONE);
        if (book!=null && book.is_shared) {
            sm_book_team team = SMApi.getInstance().getBookTeam(record.book_id, record.user_id);
            if (team!=null && showUser) {
                miniHolder.image_headimage.setVisibility(View.VISIBLE);
                // Glide loads the member's head image cropped to a circle, and shows a placeholder
                // drawable while it loads or if loading fails.
                Glide.with(context)
                        .load(team.headimage)
                        .placeholder(R.drawable.a444)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(miniHolder.image_headimage);
            }
        }

        miniHolder.text_type.setText(record.type_name);
        miniHolder.text_desc.setText(record.description);
        // The amount is formatted with "0.##", so 12.50 becomes "12.5". If that text appears after
        // the start of the note, the displayed note is cut just before it. For example, a note
        // ending in "12.5元" keeps only the part before "12.5". A match at index 0 leaves the note
        // whole.
        String amount = new DecimalFormat("0.##").format(record.amount);
        if (!TextUtils.isEmpty(record.description)) {
            int start = record.description.indexOf(amount);
            if (start>0) {
                miniHolder.text_desc.setText(record.description.substring(0, start));
            }
        }

        String prefix = "-";
        // A book_direction of 1 counts as income with a plus sign. Every other value is shown as
        // an expense with a minus sign.
        if (record.book_direction==1) {
            prefix = "+";
            miniHolder.text_type.setTextColor(income_color);
            miniHolder.text_desc.setTextColor(income_color);
            miniHolder.text_amount.setTextColor(income_color);
        }
        else {
            miniHolder.text_type.setTextColor(pay_color);
            miniHolder.text_desc.setTextColor(pay_color);
            miniHolder.text_amount.setTextColor(pay_color);
        }

        // The amount here always has two decimals, for example 12.5 as an expense gives "-12.50元".
        String amount_text = prefix+new DecimalFormat("0.00").format(record.amount)+"元";
        miniHolder.text_amount.setText(amount_text);
        SUtils.setMiddleBold(miniHolder.text_amount, 1.5f);

        // This runs after the direction colours, so an empty note gets placeholder text in the
        // light grey colour regardless of direction.
        if (TextUtils.isEmpty(record.description)) {
            miniHolder.text_desc.setText("[没有写备注]");
            miniHolder.text_desc.setTextColor(context.getResources().getColor(R.color.space_color_ccc));
        }

        // The listener is looked up when the row is tapped, so a listener set after binding is
        // still used.
        miniHolder.layout.setOnClickListener((v) -> {
            if (itemClickListener!=null) {
                itemClickListener.onClick(context, adapter, record);
            }
        });

        // This is applied last on purpose: any nonzero state greys the icon and all texts,
        // overriding the earlier colours. It also prefixes whatever note text is currently shown,
        // including the placeholder.
        if (record.state!=0) {
            miniHolder.image_icon.setColorFilter(refuse_color);
            miniHolder.text_type.setTextColor(refuse_color);
            miniHolder.text_desc.setTextColor(refuse_color);
            miniHolder.text_amount.setTextColor(refuse_color);
            miniHolder.text_desc.setText("[免记]"+miniHolder.text_desc.getText().toString());
        }
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_headimage)      ImageView       image_headimage;
        @BindView(R.id.image_icon)           ImageView       image_icon;
        @BindView(R.id.text_type)            TextView        text_type;
        @BindView(R.id.text_desc)            TextView        text_desc;
        @BindView(R.id.text_amount)          TextView        text_amount;
        @BindView(R.id.layout)               RelativeLayout  layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // All six views are bound here, so onBindViewHolder can use them without null checks.
            ButterKnife.bind(this, itemView);
        }
    }

    public static interface ItemClickListener {
        /**
         * Receives the context, this adapter and the tapped record. The adapter lets the handler
         * call remove or setData in response.
         */
        void onClick(Context context, BookRecordAdapter adapter, sm_book_record record);
    }
}
