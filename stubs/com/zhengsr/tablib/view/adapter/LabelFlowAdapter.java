// Stand-in for zhengsr tablib's LabelFlowAdapter: a FlowAdapter whose items can be selected.
package com.zhengsr.tablib.view.adapter;

import android.view.View;
import java.util.List;

public abstract class LabelFlowAdapter<T> extends FlowAdapter<T> {
    public LabelFlowAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }

    /** Called when an item's selection changes; marks the item view selected. */
    public void onItemSelectState(View view, boolean isSelected) {
        if (view != null) view.setSelected(isSelected);
    }
}
