// Stand-in for zhengsr tablib's TabFlowAdapter: a FlowAdapter for the tabs of a TabFlowLayout.
package com.zhengsr.tablib.view.adapter;

import java.util.List;

public abstract class TabFlowAdapter<T> extends FlowAdapter<T> {
    public TabFlowAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }
}
