/*
 * Serves two calendars, ids 7 and 9 with 7 flagged primary, to calendar queries and keeps inserted
 * events in memory so tests can read back what the app wrote.
 */
package com.alravik.flowmark.system

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract

/** Stand-in for the device calendar provider (Robolectric has none): two writable calendars (the primary one first) and an in-memory events table. */
class CalendarStandIn : ContentProvider() {
    /**
     * Keeps insertion order and is readable by tests.
     */
    val events = linkedMapOf<Long, ContentValues>()

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(projection).apply {
            // Only a URI whose first path segment is "calendars" returns rows; any other query
            // gets an empty cursor with the requested columns.
            if (uri.pathSegments.first() == "calendars") listOf(7L to "Personal", 9L to "Work").forEach { (id, name) ->
                addRow(projection!!.map {
                    mapOf(CalendarContract.Calendars._ID to id, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME to name,
                        CalendarContract.Calendars.ACCOUNT_NAME to "me@example.org", CalendarContract.Calendars.IS_PRIMARY to if (id == 7L) 1 else 0)[it]
                })
            }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids are numbered from 1 by table size, so the first event gets id 1, the value the sync
        // test expects.
        val id = events.size + 1L
        events[id] = ContentValues(values)
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
    }

    /**
     * Merges the values into the event named by the URI's id, returning 1, or 0 if none exists;
     * selection is ignored.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int =
        events[ContentUris.parseId(uri)]?.run { putAll(values); 1 } ?: 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
        if (events.remove(ContentUris.parseId(uri)) != null) 1 else 0
}
