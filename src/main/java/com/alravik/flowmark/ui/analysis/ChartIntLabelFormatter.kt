/*
 * Labels chart values by truncating toward zero, so 3.9 shows as "3".
 */
package com.alravik.flowmark.ui.analysis

internal val ChartIntLabelFormatter = { y: Float -> "${y.toInt()}" }
