/*
 * Fills the notice view with the year's title and a message saying the year's first check-in came
 * after 1 December.
 */
package com.alravik.flowmark.ui.activity

fun YearSummaryActivity.showLateStartNotice(targetYear: Int) {
    showNoticeView(
        title = "$targetYear 年度生活报告",
        message = "您在 $targetYear 年的首次打卡记录晚于 12 月 1 日，有效记录时间尚不足 1 个月。\n\n年度生活报告需要更长周期的数据沉淀，暂无法生成完整分析。\n\n期待在新的一年里与您一同记录更多精彩！"
    )
}
