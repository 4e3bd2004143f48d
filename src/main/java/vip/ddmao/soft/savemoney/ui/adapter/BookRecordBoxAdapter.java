/*
 * Groups book records into day sections, each drawn as one outer row that holds a nested
 * RecyclerView with its own BookRecordAdapter. setData copies the incoming list and calls
 * translate, which filters by direction, buckets records by record_date into recordsMap, adds an
 * empty bucket for today when showToday is set, creates one nested adapter per date and sorts
 * dateList newest first. onBindViewHolder maps a position through dateList to that date's bucket
 * and adapter, then fills the date header, the empty-today placeholder and the income and pay
 * totals. clear and remove edit a single day in place after translate has run.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.models.sm_book_record;

public class BookRecordBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context; // 上下文

    /**
     * Copy of the last list given to setData; translate always rebuilds every derived structure
     * from this list.
     */
    List<sm_book_record> originalList = new ArrayList<>(); // 原始数据
    /**
     * Key is a record's record_date; after translate each list is sorted by ctime, newest first.
     */
    Map<Long, List<sm_book_record>> recordsMap = new HashMap<>(); // 以天为单位的记录
    /**
     * One nested adapter per date key; translate gives it the same keys as recordsMap.
     */
    Map<Long, BookRecordAdapter> adapterMap = new HashMap<>(); // 每一天，是一个记录列表

    /**
     * Date keys in descending order; outer position i shows the day dateList.get(i).
     */
    List<Long> dateList = new ArrayList<>(); // 相当于总Group里获取每个Item使用

    boolean showToday = true; // 显示空的today数据
    int showMode = ShowMode.Day; // 时间量纲
    /**
     * 0 keeps every record; any other value keeps only records whose book_direction equals it.
     */
    int direction = 0; // 没设定显示收入还是支出
    /**
     * Pushed to each nested adapter every time a row is bound.
     */
    boolean showUser = false;

    /**
     * Handed to a nested adapter only when translate creates it, so setting it after setData does
     * not reach adapters that already exist.
     */
    BookRecordAdapter.ItemClickListener itemClickListener = null;

    /**
     * Int values for showMode; the default is Day.
     */
    public static class ShowMode{
        public static final int Day = 0;
        public static final int Week = 1;
        public static final int Month = 2;
        public static final int Year = 3;
        public static final int All = 4;
        public static final int Auto = 5;
    }

    /**
     * Read only in translate, so a new value takes effect on the next setData.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setShowUser(boolean showUser) {
        this.showUser = showUser;
    }

    /**
     * Read by translate, remove and onBindViewHolder; changing it does not rebuild or redraw by
     * itself.
     */
    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    public BookRecordBoxAdapter(Context context) {
        this.context = context;
    }

    public BookRecordBoxAdapter(Context context, int showMode, int direction, boolean showToday) {
        this.context = context;
        this.showMode = showMode;
        this.direction = direction;
        this.showToday = showToday;
    }

    /**
     * A null list is treated as empty; translate may still add today's empty bucket.
     */
    public void setData(List<sm_book_record> list) {
        originalList.clear();
        if (list != null) {
            originalList.addAll(list);
        }
        translate();
        notifyDataSetChanged();
    }

    public void setItemClickListener(BookRecordAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Empties the bucket of the day whose key equals timestamp exactly, but keeps its row, and
     * redraws that row.
     */
    public void clear(long timestamp) {
        for (int i = 0; i < dateList.size(); i++) {
            long date = dateList.get(i);
            if (date == timestamp) {
                List<sm_book_record> records = recordsMap.get(timestamp);
                records.clear();
                notifyItemChanged(i); // 重新绘制
            }
        }
    }

    /**
     * For the matching day, today's row is kept and emptied when showToday is set, so its
     * placeholder still shows; any other matching day is dropped from dateList, recordsMap and
     * adapterMap, and its row removal is announced.
     */
    public void remove(long timestamp) {
        long todaytime = STime.getTodayBeginTimestamp();
        for (int i = 0; i < dateList.size(); i++) {
            long date = dateList.get(i);
            if (date == timestamp) {
                if (showToday == true && date == todaytime) {
                    List<sm_book_record> records = recordsMap.get(timestamp);
                    records.clear();
                    notifyItemChanged(i); // 重新绘制
                } else {
                    dateList.remove(i);
                    recordsMap.remove(timestamp);
                    adapterMap.remove(timestamp);
                    notifyItemRemoved(i);
                }
            }
        }
    }

    // 数据转换
    void translate() {
        // 准备
        recordsMap.clear();
        // All three structures are rebuilt from scratch, so days that no longer have records
        // disappear.
        adapterMap.clear();
        dateList.clear();

        if (originalList == null) {
            return;
        }

        // 转成天
        for (sm_book_record record : originalList) {
            // 收入/支出
            if (direction != 0 && direction != record.book_direction) {
                continue;
            }
            // The first record seen for a date creates that date's bucket.
            if (recordsMap.containsKey(record.record_date) == false) {
                List<sm_book_record> recordList = new ArrayList<>();
                recordsMap.put(record.record_date, recordList);
            }
            recordsMap.get(record.record_date).add(record);
        }

        // 当天的特殊处理
        long todaytime = STime.getTodayBeginTimestamp();
        // Example: today has no records and showToday is true, so an empty list is added and
        // today's row still appears with its placeholder.
        if (recordsMap.containsKey(todaytime) == false && showToday == true) {
            // 不包含当天并且需要显示
            List<sm_book_record> recordList = new ArrayList<>();
            recordsMap.put(todaytime, recordList);
        }

        // 转成适配器
        Iterator<Long> iter = recordsMap.keySet().iterator();
        while (iter.hasNext()) {
            long date = iter.next();
            dateList.add(date);
            // adapterMap was cleared above and keys are unique, so a new adapter is made for every
            // date here.
            if (adapterMap.containsKey(date) == false) {
                BookRecordAdapter adapter = new BookRecordAdapter(context);
                adapter.setItemClickListener(itemClickListener);
                adapterMap.put(date, adapter);
            }
            // 按从新到旧排序
            Collections.sort(recordsMap.get(date), (o1, o2) -> {
                // Descending by ctime: a record with ctime 200 comes before one with ctime 100.
                return Long.compare(o2.ctime, o1.ctime);
            });
        }
        // 日期降序
        Collections.sort(dateList, (o1, o2) -> {
            // Larger date keys come first, so the newest day is row 0.
            return o2.compareTo(o1);
        });

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建mItemViews
        LayoutInflater inflater = LayoutInflater.from(context);
        // false leaves the view unattached; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_book_record_box, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        long todaytime = STime.getTodayBeginTimestamp();
        // The date key picks both the bucket and the nested adapter shown in this row.
        long date = dateList.get(position);
        List<sm_book_record> recordList = recordsMap.get(date);
        BookRecordAdapter adapter = adapterMap.get(date);

        // Rows are reused, so the totals bar is hidden first and shown below only when this day
        // has more than one record.
        viewHolder.total_number_layout.setVisibility(View.GONE); // 默认隐藏

        Calendar cal = Calendar.getInstance();
        // The date key is treated as seconds and turned into milliseconds for Calendar.
        cal.setTimeInMillis(date * 1000);
        // Calendar.MONTH counts from 0, hence the +1; DAY_OF_WEEK runs 1 to 7 from Sunday, so a
        // Sunday reads WeekDays[0].
        String date_text = cal.get(Calendar.MONTH)+1 + "月" + cal.get(Calendar.DATE) + "日" + " "
                + SMConstants.WeekDays[cal.get(Calendar.DAY_OF_WEEK)-1];
        // Today's header shows a fixed label with the full date in the secondary text; any other
        // day shows the date in the main text and clears the secondary text, which a reused row
        // may still hold.
        if (date == todaytime) {
            viewHolder.text_date.setText("今天");
            viewHolder.text_date_more.setText(date_text);
            viewHolder.view_signal.setBackgroundResource(R.color.space_color_green);
        } else {
            viewHolder.text_date.setText(date_text);
            viewHolder.text_date_more.setText("");
            viewHolder.view_signal.setBackgroundResource(R.color.space_color_green);
        }

        // 如果是当天就先显示空断页
        if (showToday == true && todaytime == date && recordList.size() == 0) {
            viewHolder.layout_empty.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.GONE);
        } else {
            viewHolder.layout_empty.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.VISIBLE);
        }

        // Adapter and layout manager are set on every bind because the reused row may have shown
        // another day.
        viewHolder.listView.setAdapter(adapter);
        viewHolder.listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A change duration of 0 redraws changed nested items without a change animation.
        viewHolder.listView.getItemAnimator().setChangeDuration(0);
        adapter.setShowUser(showUser);
        adapter.setData(recordList);

        double income = 0;
        double pay = 0;
        if (recordList.size() > 0) {
            for (sm_book_record record : recordList) {
                // Only state 0 records count; book_direction 1 adds to income and any other value
                // to pay. Example: (state 0, dir 1, 10.5), (state 0, dir 2, 3) and (state 1, dir
                // 1, 7) give income 10.50 and pay 3.00.
                if (record.state == 0) {
                    // 是收入还是支出
                    if (record.book_direction == 1) {
                        income += record.amount;
                    } else {
                        pay += record.amount;
                    }
                }
            }
            if (recordList.size() > 1) {
                viewHolder.total_number_layout.setVisibility(View.VISIBLE);
            }
        }

        // The "0.00" pattern always prints two decimals, so 3 becomes "3.00".
        viewHolder.text_income.setText(new DecimalFormat("0.00").format(income)+"元");
        SUtils.setMiddleBold(viewHolder.text_income, 1.2f);
        viewHolder.text_pay.setText(new DecimalFormat("0.00").format(pay)+"元");
        SUtils.setMiddleBold(viewHolder.text_pay, 1.2f);
    }

    @Override
    public int getItemCount() {
        // Counts date buckets; translate and remove change recordsMap and dateList together, so
        // this matches the number of positions onBindViewHolder can resolve.
        return recordsMap.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        QMUILinearLayout layout;
        @BindView(R.id.view_signal)
        View view_signal;
        @BindView(R.id.text_date)
        TextView text_date;
        @BindView(R.id.text_date_more)
        TextView text_date_more;
        @BindView(R.id.layout_empty)
        LinearLayout layout_empty;
        @BindView(R.id.text_empty_tip)
        TextView text_empty_tip;
        @BindView(R.id.listView)
        RecyclerView listView;
        @BindView(R.id.text_pay)
        TextView text_pay;
        @BindView(R.id.text_income)
        TextView text_income;
        @BindView(R.id.total_number_layout)
        LinearLayout total_number_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView through the matching binding class.
            ButterKnife.bind(this, itemView);
        }
    }

}
