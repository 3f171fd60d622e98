// Stand-in for zhengsr tablib's TabConfig: tab text colours, the tab's text view id and an optional ViewPager2.
package com.zhengsr.tablib.bean;

import android.graphics.Color;
import androidx.viewpager2.widget.ViewPager2;

public class TabConfig {
    public final ViewPager2 viewPager;
    public final int selectedColor;
    public final int unSelectColor;
    /** Id of the TextView in each tab that takes the colours; 0 colours none. */
    public final int textId;

    private TabConfig(Builder b) {
        viewPager = b.viewPager;
        selectedColor = b.selectedColor;
        unSelectColor = b.unSelectColor;
        textId = b.textId;
    }

    public static class Builder {
        private ViewPager2 viewPager;
        private int selectedColor = Color.BLACK;
        private int unSelectColor = Color.GRAY;
        private int textId;

        public Builder setViewpager(ViewPager2 viewPager) { this.viewPager = viewPager; return this; }

        public Builder setSelectedColor(int color) { selectedColor = color; return this; }

        public Builder setUnSelectColor(int color) { unSelectColor = color; return this; }

        public Builder setTextId(int textId) { this.textId = textId; return this; }

        public TabConfig build() { return new TabConfig(this); }
    }
}
