package com.alravik.flowmark.util

import android.util.Log

/** Stage hooks of a data export: each stage is written to the log, so a failed export shows how far it got. */
object ExportPrecheck {
    private const val TAG = "ExportPrecheck"

    fun precheck() = Log.i(TAG, "backup export started")

    fun begin() = Log.i(TAG, "export started")

    fun onDataCollected() = Log.i(TAG, "export data collected")

    fun onWriteStarted() = Log.i(TAG, "export writing")
}
