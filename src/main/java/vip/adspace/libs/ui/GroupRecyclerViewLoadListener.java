/*
 * Called on bind so caller code fills the holder's views from its row.
 */
package vip.adspace.libs.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface GroupRecyclerViewLoadListener {
    void onItemLoad(RecyclerView.ViewHolder holder, GroupRecyclerViewDataItem data);
}
