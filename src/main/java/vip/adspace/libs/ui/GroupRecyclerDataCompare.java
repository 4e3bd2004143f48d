/*
 * Contract for a boolean comparison of two GroupRecyclerViewDataItem values; only the second
 * argument is annotated non-null.
 */
package vip.adspace.libs.ui;

import androidx.annotation.NonNull;

public interface GroupRecyclerDataCompare {
    public boolean compare(GroupRecyclerViewDataItem o1, @NonNull GroupRecyclerViewDataItem o2);
}
