/*
 * Insight style choice; pickers display and match it by title alone.
 */
package com.alravik.flowmark.ui.ai

data class InsightStyle(
    val title: String,
    val prompt: String
)
