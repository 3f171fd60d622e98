/*
 * Holds one report's id, title, text content and a numeric timestamp.
 */
package com.alravik.flowmark.data

data class AiReportBean(
    val id: String,
    val title: String,
    val content: String,
    val timestamp: Long
)
