/*
 * Wraps a versioned, timestamped list of announcements as one response.
 */
package com.alravik.flowmark.data.user

data class AnnouncementResponse(
    val version: Int,
    val lastUpdate: String,
    val announcements: List<Announcement>
)
