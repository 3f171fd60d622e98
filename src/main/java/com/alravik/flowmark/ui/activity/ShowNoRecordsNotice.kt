/*
 * Fills the notice view with the year's title and a no-records message.
 */
package com.alravik.flowmark.ui.activity

fun YearSummaryActivity.showNoRecordsNotice(targetYear: Int) {
    showNoticeView(
        title = "$targetYear 年度生活报告",
        message = "本年度暂无有效打卡记录，无法生成年度分析报告。\n\n开启日常记录后，这里将为您呈现全年的精彩生活印记。"
    )
}
