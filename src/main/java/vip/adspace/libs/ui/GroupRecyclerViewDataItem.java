/*
 * Row model for the grouped adapter: adjacent equal group names, ignoring case, form one group,
 * and data becomes the view tag.
 */
package vip.adspace.libs.ui;

public class GroupRecyclerViewDataItem {
    /**
     * 组名，可以实现对于RecyclerView列表进行分组
     */
    public String groupName = "";
    public GroupRecyclerViewActionListener actionListener = null;
    /**
     * 当对于组是第一个组时，是否显示组名
     */
    public boolean showGroupName = false;
    public GroupRecyclerViewLoadListener loadListener = null;
    public Object data = null;
}
