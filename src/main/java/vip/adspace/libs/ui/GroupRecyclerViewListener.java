/*
 * Callback for row taps and long presses, with the row's view and position.
 */
package vip.adspace.libs.ui;

import android.view.View;

public interface GroupRecyclerViewListener {
    void onItemClick(View view, int position);
}
