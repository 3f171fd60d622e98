// Stand-in for zhengsr tablib's LabelFlowLayout: lays its adapter's items out in rows that wrap, and selects them (single or multi) on tap.
package com.zhengsr.tablib.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter;
import java.util.ArrayList;
import java.util.List;

public class LabelFlowLayout extends ViewGroup {
    private final int gap;
    private final List<Integer> selecteds = new ArrayList<>();
    private LabelFlowAdapter<Object> adapter;
    /** At most this many items are selected; 1 makes the items work as radio buttons. */
    private int maxSelectCount = 1;
    private int[] lefts = new int[0];
    private int[] tops = new int[0];

    public LabelFlowLayout(Context context) {
        this(context, null);
    }

    public LabelFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = Math.round(6 * context.getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(LabelFlowAdapter<?> adapter) {
        this.adapter = (LabelFlowAdapter<Object>) adapter;
        if (adapter != null) adapter.setOnDataChanged(this::populate);
        populate();
    }

    public LabelFlowAdapter<?> getAdapter() { return adapter; }

    public int getMaxSelectCount() { return maxSelectCount; }

    public void setMaxSelectCount(int maxSelectCount) { this.maxSelectCount = maxSelectCount; }

    /** Positions of the selected items; callers may edit it when they change a selection themselves. */
    public List<Integer> getSelecteds() { return selecteds; }

    public void setSelects(int... positions) {
        for (int position : positions) {
            if (position >= 0 && position < getChildCount() && !selecteds.contains(position)) select(position);
        }
    }

    /** Inflates one view per item; an item whose bound view is selected counts as selected. */
    private void populate() {
        removeAllViews();
        selecteds.clear();
        if (adapter == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            View view = inflater.inflate(adapter.getLayoutId(), this, false);
            view.setOnClickListener(v -> onItemTapped(v, position));
            adapter.bindView(view, adapter.getItem(i), i);
            if (view.isSelected()) selecteds.add(i);
            addView(view);
        }
    }

    private void onItemTapped(View view, int position) {
        adapter.onItemClick(view, adapter.getItem(position), position);
        if (!selecteds.contains(position)) {
            select(position);
        } else if (maxSelectCount > 1) {
            setState(position, false);
        }
    }

    private void select(int position) {
        if (maxSelectCount <= 1) {
            for (Integer other : new ArrayList<>(selecteds)) setState(other, false);
        } else if (countSelected() >= maxSelectCount) {
            return;
        }
        setState(position, true);
    }

    private int countSelected() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) if (selecteds.contains(i)) count++;
        return count;
    }

    private void setState(int position, boolean selected) {
        while (selecteds.remove(Integer.valueOf(position))) { }
        if (selected) selecteds.add(position);
        View view = getChildAt(position);
        if (view != null) adapter.onItemSelectState(view, selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        lefts = new int[count];
        tops = new int[count];
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxRight = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft()) {
                if (bounded && x + gap + w > maxRight) {
                    x = getPaddingLeft();
                    y += rowHeight + gap;
                    rowHeight = 0;
                } else {
                    x += gap;
                }
            }
            lefts[i] = x + lp.leftMargin;
            tops[i] = y + lp.topMargin;
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
