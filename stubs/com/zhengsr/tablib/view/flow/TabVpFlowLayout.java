// Stand-in for zhengsr tablib's TabVpFlowLayout: a TabFlowLayout kept in step with a ViewPager2.
package com.zhengsr.tablib.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import com.zhengsr.tablib.bean.TabConfig;

public class TabVpFlowLayout extends TabFlowLayout {
    private ViewPager2 viewPager;
    /**
     * Only onPageSelected is handled, so the highlight jumps once a page settles, whereas the
     * library moves its indicator along with the swipe.
     */
    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TabVpFlowLayout(Context context) {
        super(context);
    }

    public TabVpFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabVpFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTabConfig(TabConfig config) {
        super.setTabConfig(config);
        if (config.viewPager != null) setViewPager(config.viewPager);
    }

    /** Page changes select the tab, and a tapped tab shows its page. */
    public void setViewPager(ViewPager2 viewPager) {
        if (this.viewPager == viewPager) return;
        if (this.viewPager != null) this.viewPager.unregisterOnPageChangeCallback(pageCallback);
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.registerOnPageChangeCallback(pageCallback);
            selectTab(viewPager.getCurrentItem());
        }
    }

    @Override
    void onTabTapped(View view, int position) {
        super.onTabTapped(view, position);
        if (viewPager != null) viewPager.setCurrentItem(position);
    }
}
