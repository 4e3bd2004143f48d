/*
 * Callback contract with a single no-argument method, invoked when the current item is clicked.
 */
package vip.adspace.libs.ui;

public interface GroupRecyclerViewActionListener {
    /**
     * 当前项被单击
     */
    void onItemClick();
}
