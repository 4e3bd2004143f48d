/*
 * Holds a flat list of grouped rows for a RecyclerView, inflating one layout for every row and
 * building holders of a caller-given class by reflection. Adjacent rows belong to one group when
 * their group names match ignoring case, and isGroupFirstItem and isGroupLastItem answer this for
 * the item decorations. Each mutator changes dataList and then sends the matching change
 * notification. Edits made directly to the list returned by getDataList send none. On bind, the
 * row's data object becomes the view tag, click and long-click listeners are attached, and the
 * row's load listener fills the view.
 */
package vip.adspace.libs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private GroupRecyclerViewListener groupRecyclerViewListener = null;
    private GroupRecyclerViewListener groupRecyclerViewLongListener = null;
    /**
     * Never reassigned. setDataList and addDataList copy elements into it, so a caller's list is
     * not kept and later changes to it don't reach the adapter.
     */
    private List<GroupRecyclerViewDataItem> dataList = new ArrayList<GroupRecyclerViewDataItem>();
    private int viewHolderResId = 0;//布局id
    /**
     * Must have a public constructor taking a single View, because onCreateViewHolder looks it up
     * by reflection.
     */
    private Class viewHolderClass = null;//某个ViewHolder类的类类型
    /**
     * Without a comparator, update leaves the list unchanged.
     */
    private GroupRecyclerDataCompare dataCompare = null;

    public GroupRecyclerViewAdapter(Context context, int viewHolderResId, Class viewHolderClass) {
        this.context = context;
        this.viewHolderResId = viewHolderResId;
        this.viewHolderClass = viewHolderClass;
    }

    public void setGroupRecyclerViewListener(GroupRecyclerViewListener groupRecyclerViewListener) {
        this.groupRecyclerViewListener = groupRecyclerViewListener;
    }

    public void setGroupRecyclerViewLongListener(GroupRecyclerViewListener groupRecyclerViewLongListener) {
        this.groupRecyclerViewLongListener = groupRecyclerViewLongListener;
    }

    public List<GroupRecyclerViewDataItem> getDataList() {
        return dataList;
    }

    public void setDataCompare(GroupRecyclerDataCompare dataCompare) {
        this.dataCompare = dataCompare;
    }

    /**
     * A null list empties the adapter, and a full refresh is sent because every row may differ.
     */
    public void setDataList(List<GroupRecyclerViewDataItem> dataList) {
        this.dataList.clear();
        if (null != dataList) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * The position must be an existing index, or ArrayList.set throws before any notification is
     * sent.
     */
    public void setDataChanged(int position, GroupRecyclerViewDataItem data) {
        this.dataList.set(position, data);
        notifyItemChanged(position);
    }

    public void addDataList(List<GroupRecyclerViewDataItem> dataList) {
        // The start is read before appending. With 5 existing rows and 3 new ones, this notifies
        // the range starting at 5 with count 3. A null list notifies an empty range.
        int start = this.dataList.size();
        int size = 0;
        if (null != dataList) {
            this.dataList.addAll(dataList);
            size = dataList.size();
        }
        notifyItemRangeInserted(start, size);
    }

    /**
     * @param data     数据
     * @param position 位置
     */
    public void insert(GroupRecyclerViewDataItem data, int position) {
        // Only positions before an existing row are accepted. With 4 rows, position 4 is ignored,
        // so appending goes through addDataList or update. A negative position reaches
        // ArrayList.add and throws.
        if (position >= dataList.size()) {
            return;
        }
        if (null == data) {
            return;
        }
        dataList.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * 添加(更新)一条数据
     *
     * @param data 数据
     * @return
     */
    public boolean update(GroupRecyclerViewDataItem data) {
        // Replaces the first row the comparator matches, in place, and otherwise appends,
        // notifying the single changed or inserted row.
        if (null != dataCompare) {
            int index = -1;
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                if (dataCompare.compare(dataList.get(i), data)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                this.dataList.set(index, data);
                notifyItemChanged(index);
                return false;
            } else {
                this.dataList.add(data);
                notifyItemInserted(dataList.size() - 1);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isGroupFirstItem(int itemPosition) {
        int before = itemPosition - 1;
        if (null != dataList) {
            // Position 0 is clamped onto itself, so the first row always starts a group. For group
            // names "A", "a", "B", position 1 gives false because "a" equals "A" ignoring case,
            // and position 2 gives true.
            before = before < 0 ? 0 : before;
            if (itemPosition == before) {
                return true;
            } else {
                return !dataList.get(itemPosition).groupName.equalsIgnoreCase(dataList.get(before).groupName);
            }
        } else {
            return false;
        }
    }

    /**
     * 获取标记的组名是否是最后一项
     *
     * @param itemPosition
     * @return
     */
    public boolean isGroupLastItem(int itemPosition) {
        int next = itemPosition + 1;
        if (null != dataList) {
            // The last index is clamped onto itself, so the final row always ends a group.
            // Otherwise the row ends a group when the next row's name differs ignoring case.
            next = next >= dataList.size() ? itemPosition : next;
            if (itemPosition == next) {
                return true;
            } else {
                return !dataList.get(itemPosition).groupName.equalsIgnoreCase(dataList.get(next).groupName);
            }
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view RecyclerView layout
        // params. RecyclerView attaches the view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(viewHolderResId, parent, false);
        try {
            // Every row uses this one class and layout, and viewType is not consulted.
            Constructor<?> ctr = viewHolderClass.getConstructor(View.class);
            return (RecyclerView.ViewHolder) ctr.newInstance(convertView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GroupRecyclerViewDataItem data = getItem(position);
        if (data != null) {
            // The row's data object becomes the view tag, so click handlers can read it from the
            // view they receive.
            holder.itemView.setTag(data.data);
            // The listeners report the row's current position, which moves when rows are inserted
            // or removed after binding.
            holder.itemView.setOnClickListener(v -> {
                if (null != groupRecyclerViewListener) {
                    groupRecyclerViewListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener((v) -> {
                if (null != groupRecyclerViewLongListener) {
                    groupRecyclerViewLongListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
                return true;
            });
            // Filling the row's views is left to the per-row load listener. A row without one
            // keeps whatever the recycled view last showed.
            if (null != data.loadListener) {
                data.loadListener.onItemLoad(holder, data);
            }
        }
    }

    public GroupRecyclerViewDataItem getItem(int position) {
        // Returns null only for an empty list. An out-of-range position on a non-empty list
        // throws.
        if (null != this.dataList && this.dataList.size() > 0)
            return this.dataList.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        return null != this.dataList ? this.dataList.size() : 0;
    }


}
