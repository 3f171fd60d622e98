/*
 * Replaces the contents of allTimeXLabels with the given labels and returns what addAll reports.
 */
package com.alravik.flowmark.ui.analysis

internal fun HabitAnalysisActivity.fillAllTimeLabels(xLabelNew: List<String>): Boolean {
    allTimeXLabels.clear()
    return allTimeXLabels.addAll(xLabelNew)
}
