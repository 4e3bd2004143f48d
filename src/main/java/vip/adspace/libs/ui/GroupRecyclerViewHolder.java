/*
 * Plain holder whose public View constructor lets the grouped adapter build it by reflection.
 */
package vip.adspace.libs.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GroupRecyclerViewHolder extends RecyclerView.ViewHolder {
    public GroupRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
