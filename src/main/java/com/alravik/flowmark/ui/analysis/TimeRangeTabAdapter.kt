/*
 * Fills a tab strip whose items are string resource ids naming time ranges, and turns clicks into
 * range switches on the activity. Every click is logged first. A blocked click on the all range
 * changes no activity state and re-selects the tab of the current selectTimeRangeId.
 */
package com.alravik.flowmark.ui.analysis

import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.zhengsr.tablib.view.adapter.TabFlowAdapter
import com.zhengsr.tablib.view.flow.TabFlowLayout

class TimeRangeTabAdapter(
    private val timeRangeIds: List<Int>,
    private val activity: HabitAnalysisActivity,
    private val tabLayout: TabFlowLayout,
    type: Int
) : TabFlowAdapter<Int>(type, timeRangeIds) {

    override fun bindView(view: View, item: Int, position: Int) {
        val rangeId = item
        // The item itself is the string resource id, so its text becomes the tab label.
        setText(view, R.id.item_text, activity.resources.getString(rangeId))
    }

    override fun onItemClick(view: View?, item: Int, position: Int) {
        super.onItemClick(view, item, position)
        val rangeId = timeRangeIds[position]
        // Logged before the VIP check, so blocked clicks are recorded too.
        ChannelUtil.recordEventWithValue(activity, "AnalyTimeRange", UIString.getResourceEntryName(rangeId))

        // The "all" range is only available to VIP users; restore the previous tab otherwise
        if (rangeId == R.string.group_all && !VipManager.isVip()) {
            activity.showFreeDialog()
            tabLayout.setItemClickByOutside(
                timeRangeIds.indexOf(activity.selectTimeRangeId))
            return
        }
        activity.switchTimeRange(rangeId)
    }
}
