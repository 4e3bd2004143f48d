/*
 * Gives each grid cell space pixels of gap on its left and bottom, dropping the left gap for cells
 * whose layout position is a multiple of lineItemCount.
 */
package vip.adspace.libs.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GroupRecyclerViewGridItemDecoration extends RecyclerView.ItemDecoration {
    private int lineItemCount = 0;
    private int space = 2;

    /**
     * lineItemCount must not be zero, because the modulo below would throw.
     */
    public GroupRecyclerViewGridItemDecoration(int lineItemCount, int space) {
        this.lineItemCount = lineItemCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
        // 只有最左侧需要
        if (parent.getChildLayoutPosition(view) % lineItemCount == 0) {
            outRect.left = 0;
        }
    }
}
