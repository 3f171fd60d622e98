// Stand-in for zhengsr tablib's adapter base: one item layout bound per list entry, with click and text helpers.
package com.zhengsr.tablib.view.adapter;

import android.view.View;
import android.widget.TextView;
import java.util.List;

public abstract class FlowAdapter<T> {
    private final int layoutId;
    private final List<T> data;
    private Runnable onDataChanged;

    /** Keeps the caller's list, so changes to it show after notifyDataChanged(). */
    public FlowAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void bindView(View view, T data, int position);

    /** Called when an item is tapped, before the layout changes its selection. */
    public void onItemClick(View view, T data, int position) {
    }

    public void setText(View view, int viewId, CharSequence text) {
        TextView tv = view.findViewById(viewId);
        if (tv != null) tv.setText(text);
    }

    public void setTextColor(View view, int viewId, int color) {
        TextView tv = view.findViewById(viewId);
        if (tv != null) tv.setTextColor(color);
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    public int getLayoutId() { return layoutId; }

    public int getItemCount() { return data == null ? 0 : data.size(); }

    public T getItem(int position) { return data.get(position); }

    /** Set by the layout that shows this adapter. */
    public void setOnDataChanged(Runnable onDataChanged) { this.onDataChanged = onDataChanged; }
}
