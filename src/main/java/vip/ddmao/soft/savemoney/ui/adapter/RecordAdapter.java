/*
 * Lists bookkeeping records (sm_book_record) as rows that show a source icon, a description, a
 * date and a signed amount. setData copies the records into recordList and refreshes every row.
 * onBindViewHolder reads one record per position and sets every view, then runs a final pass that
 * picks the text colors from record.state. A tap on a row passes the context, this adapter and the
 * record to the listener set through setItemClickListener.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_record;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<sm_book_record> recordList = new ArrayList<>();
    ItemClickListener itemClickListener = null;
    /**
     * Holds this adapter so the row click listener can hand it to ItemClickListener.
     */
    RecordAdapter adapter = null;
    /**
     * The amount color for book_direction 1 (income_color) and for every other direction
     * (pay_color), both read once in the constructor.
     */
    int income_color;
    int pay_color;
    public RecordAdapter(Context context){
        this.context = context;
        income_color = context.getResources().getColor(R.color.space_color_taobao);
        pay_color = context.getResources().getColor(R.color.space_color_333);
        adapter = this;
    }

    /**
     * Passing null empties the rows. Otherwise the records are copied, so later edits to the
     * caller's list show only after another setData.
     */
    public void setData(List<sm_book_record> list){
        this.recordList.clear();
        if(list!=null){
            this.recordList.addAll(list);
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
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_record_time,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        sm_book_record record = recordList.get(position);
        // The tint is reset on every bind because holders are reused.
        viewHolder.image_icon.setColorFilter(context.getResources().getColor(R.color.space_color_333));
        // source_type values 0 to 4 each pick a drawable. Any other value sets no image, so the
        // view keeps whatever it showed last.
        switch (record.source_type) {
            case 0:
                viewHolder.image_icon.setImageResource(R.drawable.more);
                break;
            case 1:
                viewHolder.image_icon.setImageResource(R.drawable.pay_wechat);
                break;
            case 2:
                viewHolder.image_icon.setImageResource(R.drawable.pay_alipay);
                break;
            case 3:
                viewHolder.image_icon.setImageResource(R.drawable.pay_bankcard);
                break;
            case 4:
                viewHolder.image_icon.setImageResource(R.drawable.cash4);
                break;
        }

        // record_date is multiplied by 1000L, so the product is a long. It is formatted as
        // yyyy-MM-dd after the label text.
        viewHolder.record_date.setText("账单日期："+ STime.getDateToString(record.record_date*1000L,"yyyy-MM-dd"));
        viewHolder.record_desc.setText(record.description);
        // The amount is formatted without trailing zeros so it can match how the amount is written
        // inside the description. For example, 12.5 gives "12.5" and 3.0 gives "3".
        String amount = new DecimalFormat("0.##").format(record.amount);
        if(!TextUtils.isEmpty(record.description)) {
            int index = record.description.indexOf(amount);
            // If the amount text appears after position 0, only the part before it is shown. For
            // example, "Lunch 12.5" with amount 12.5 shows "Lunch ". A match at index 0, or no
            // match at all, keeps the whole description.
            if(index > 0) {
                viewHolder.record_desc.setText(record.description.substring(0,index));
            }
        }
        // The shown amount always has two decimals, so 12.5 becomes "12.50". It then gets "+" for
        // book_direction 1 and "-" for anything else.
        String money = new DecimalFormat("0.00").format(record.amount);
        String money_text;

        if(record.book_direction ==  1){
            money_text = "+"+money;
            viewHolder.amount_text.setTextColor(income_color);
        }else {
            money_text = "-" + money;
            viewHolder.amount_text.setTextColor(pay_color);
        }
        viewHolder.amount_text.setText(money_text);
        SUtils.setMiddleBold(viewHolder.amount_text,1.2f);
        //无备注
        if(TextUtils.isEmpty(record.description)){
            // A null or empty description is replaced by placeholder text.
            viewHolder.record_desc.setText("[没有写备注]");
            viewHolder.record_desc.setTextColor(context.getResources().getColor(R.color.space_color_ccc));
        }

        // record is captured per bind, so a reused holder reports the record at its current
        // position.
        viewHolder.layout.setOnClickListener(v->{
            if(itemClickListener!=null){
                itemClickListener.onClick(context,adapter,record);
            }
        });
        // This runs last, so its colors replace the empty-description color set above. State 0
        // shows normal text with the income/pay amount color; any other state greys the whole row.
        if(record.state == 0) {
            viewHolder.record_desc.setTextColor(context.getResources().getColor(R.color.space_color_333));
            viewHolder.record_date.setTextColor(context.getResources().getColor(R.color.space_color_999));
            viewHolder.amount_text.setTextColor(record.book_direction == 1 ? income_color : pay_color);
        }else {
            viewHolder.record_desc.setTextColor(context.getResources().getColor(R.color.space_color_ccc));
            viewHolder.record_date.setTextColor(context.getResources().getColor(R.color.space_color_ccc));
            viewHolder.amount_text.setTextColor(context.getResources().getColor(R.color.space_color_ccc));
        }
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.image_icon)
        ImageView image_icon;
        @BindView(R.id.record_desc)
        TextView record_desc;
        @BindView(R.id.record_date)
        TextView record_date;
        @BindView(R.id.amount_text)
        TextView amount_text;
        @BindView(R.id.layout)
        LinearLayout layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the five @BindView fields through
            // RecordAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Called when a row is tapped, with this adapter and the tapped record.
     */
    public interface ItemClickListener{
        void onClick(Context context,RecordAdapter adapter, sm_book_record record);
    }
}
