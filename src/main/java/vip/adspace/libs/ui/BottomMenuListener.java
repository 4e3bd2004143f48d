/*
 * Callbacks receiving a bottom menu item's position on click or selection.
 */
package vip.adspace.libs.ui;

public interface BottomMenuListener {
    void onItemClick(int position);
    void onItemSelected(int position); //选中条目
}
