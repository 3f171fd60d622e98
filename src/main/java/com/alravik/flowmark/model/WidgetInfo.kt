/*
 * Parcelable widget settings: habit IDs, a type string and an alpha.
 */
package com.alravik.flowmark.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetInfo(val habitIds: ArrayList<Long>, val type: String, val alpha: Float) : Parcelable
