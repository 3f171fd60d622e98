/*
 * Turns a minute value into an hours label with one decimal, e.g. 90 becomes "1.5h".
 */
package com.alravik.flowmark.ui.analysis

internal val ChartHourLabelFormatter = { y: Float -> "${String.format("%.1fh", y / 60f)}" }
