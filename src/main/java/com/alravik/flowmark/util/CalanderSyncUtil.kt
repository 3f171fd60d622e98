/*
 * Mirrors app records into device calendar events. The sync calls pick a target calendar from
 * stored settings and work out start and end times. They then pass to writeEvent, which updates
 * the event whose id the item already holds or else inserts a new one. Each sync call returns the
 * id the caller should keep on the item: the old id when sync is skipped, and null when the
 * provider call throws. Every provider access first checks both calendar permissions, and
 * runCatching turns provider errors into empty results or null.
 */
package com.alravik.flowmark.util

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import java.util.TimeZone

/** Mirrors to-dos and habit check-ins into the device calendar through CalendarContract. */
object CalanderSyncUtil {

    fun hasCalendarPermission(context: Context): Boolean =
        listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** The calendars the user may write to, primary ones first. */
    fun getCalendars(context: Context): List<CalendarInfo> {
        if (!hasCalendarPermission(context)) return emptyList()
        val result = mutableListOf<Pair<Boolean, CalendarInfo>>()
        runCatching {
            context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(
                    CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.IS_PRIMARY
                ),
                "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
                arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()), null
            )?.use { c ->
                while (c.moveToNext()) {
                    // Column indices follow the projection order: id, display name, account name,
                    // primary flag.
                    result += (c.getInt(3) == 1) to CalendarInfo(c.getLong(0), c.getString(1) ?: "", c.getString(2) ?: "")
                }
            }
        }
        // The sort is stable, so primary calendars come first while each group keeps the
        // provider's order.
        return result.sortedByDescending { it.first }.map { it.second }
    }

    /** Writes the to-do as an event when calendar sync is on; gives the event id to keep on the item. */
    fun syncTodoEvent(context: Context, item: CheckInItemBean): Long? {
        // With to-do sync off or no check time, the item's existing id is returned unchanged.
        if (!MMKVConstants.todoCalander || item.checkTimeStamp <= 0L) return item.eventId
        // The sync sheet keeps the to-do calendar under the to-do row's id.
        val calendarId = MMKVConstants.getHabitCalendarId(AppConfig.noHabitId) ?: return item.eventId
        // The to-do becomes a zero-length event at its check time.
        return writeEvent(context, calendarId, item, item.todoName ?: "", item.checkTimeStamp, item.checkTimeStamp)
    }

    /** Writes the check-in into the calendar chosen for the habit; gives the event id, null when none is set. */
    fun syncHabitEvent(context: Context, habit: HabitBean, item: CheckInItemBean): Long? {
        val calendarId = MMKVConstants.getHabitCalendarId(habit.habitId) ?: return item.eventId
        val start = item.startTime ?: item.checkTimeStamp
        // An end before the start is ignored; e.g. start 10:00 with end 09:00 writes a zero-length
        // event at 10:00.
        val end = item.endTime?.takeIf { it >= start } ?: start
        return writeEvent(context, calendarId, item, habit.habitName, start, end)
    }

    fun deleteCalendarEvent(context: Context, item: CheckInItemBean) {
        // An item never written to the calendar has no event to delete.
        val eventId = item.eventId ?: return
        if (!hasCalendarPermission(context)) return
        runCatching {
            context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null)
        }
    }

    private fun writeEvent(context: Context, calendarId: Long, item: CheckInItemBean, title: String, start: Long, end: Long): Long? {
        if (!hasCalendarPermission(context)) return item.eventId
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, item.checkNote ?: "")
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val resolver = context.contentResolver
        return runCatching {
            val eventId = item.eventId
            // Tries the stored event first; if no row is updated, for example because the event
            // was deleted in the calendar, a new one is inserted and its new id returned.
            if (eventId != null &&
                resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), values, null, null) > 0
            ) eventId
            else resolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
        }.getOrNull()
    }
}
