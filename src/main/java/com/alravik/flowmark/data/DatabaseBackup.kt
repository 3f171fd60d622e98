/*
 * Parcelable snapshot of all groups, habits and check-ins, with a format version that defaults to
 * 1 and a backup time that defaults to the moment of construction.
 */
package com.alravik.flowmark.data

import android.os.Parcelable
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import kotlinx.parcelize.Parcelize

@Parcelize
data class DatabaseBackup(
    val groups: List<CheckGroupBean>,
    val habits: List<HabitBean>,
    val checkIns: List<CheckInItemBean>,
    val version: Int = 1,
    val backupTime: Long = System.currentTimeMillis()
) : Parcelable
