/*
 * Holds month info in LiveData; observers of showTimeline receive each month posted to it.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alravik.flowmark.data.MonthInfoBean

class MonthTabViewModel : ViewModel() {
    val showTimeline = MutableLiveData<MonthInfoBean>()
}
