// Stand-in for zhengsr tablib's TabFlowLayout: a row of equal-width tabs from its adapter, one of them selected.
package com.zhengsr.tablib.view.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zhengsr.tablib.bean.TabBean;
import com.zhengsr.tablib.bean.TabConfig;
import com.zhengsr.tablib.view.adapter.TabFlowAdapter;

public class TabFlowLayout extends LinearLayout {
    private final Paint tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tabRect = new RectF();
    private TabFlowAdapter<Object> adapter;
    private TabConfig config = new TabConfig.Builder().build();
    private TabBean tabBean = new TabBean();
    private int selectedIndex;

    public TabFlowLayout(Context context) {
        this(context, null);
    }

    public TabFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTabConfig(TabConfig config) {
        this.config = config;
        refreshSelection();
    }

    public void setTabBean(TabBean tabBean) {
        this.tabBean = tabBean;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TabFlowAdapter<?> adapter) {
        this.adapter = (TabFlowAdapter<Object>) adapter;
        if (adapter != null) adapter.setOnDataChanged(this::populate);
        populate();
    }

    /** Selects the tab at position as a tap would, calling the adapter's onItemClick; other positions are ignored. */
    public void setItemClickByOutside(int position) {
        if (position >= 0 && position < getChildCount()) onTabTapped(getChildAt(position), position);
    }

    private void populate() {
        removeAllViews();
        if (adapter == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            View view = inflater.inflate(adapter.getLayoutId(), this, false);
            view.setOnClickListener(v -> onTabTapped(v, position));
            adapter.bindView(view, adapter.getItem(i), i);
            // Each tab gets an equal share of the row and the row never scrolls, whereas the
            // library sizes tabs to their content and scrolls them when they overflow.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selectedIndex >= getChildCount()) selectedIndex = 0;
        refreshSelection();
    }

    void onTabTapped(View view, int position) {
        selectTab(position);
        adapter.onItemClick(view, adapter.getItem(position), position);
    }

    void selectTab(int position) {
        selectedIndex = position;
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectedIndex);
            TextView text = config.textId == 0 ? null : child.findViewById(config.textId);
            if (text != null) text.setTextColor(i == selectedIndex ? config.selectedColor : config.unSelectColor);
        }
        invalidate();
    }

    /** Draws the tab colour behind the selected tab, under the tabs themselves. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View selected = getChildAt(selectedIndex);
        if (tabBean != null && tabBean.tabColor != 0 && selected != null) {
            // The corner radius is fixed at 8 dp here and the bean sets only the colour, whereas
            // the library takes the tab shape and radius from the TabBean.
            float radius = 8 * getResources().getDisplayMetrics().density;
            tabPaint.setColor(tabBean.tabColor);
            tabRect.set(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom());
            canvas.drawRoundRect(tabRect, radius, radius, tabPaint);
        }
        super.dispatchDraw(canvas);
    }
}
