/*
 * Holds home-screen state as LiveData: a habit filter list that starts empty, and a nullable
 * Boolean flag that starts null.
 */
package com.alravik.flowmark.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class HomeViewModel(val app: Application) : AndroidViewModel(app) {

    val habitFilter = MutableLiveData<List<HabitFilterItem>>(listOf())

    val showTimesData = MutableLiveData<Boolean?>(null)

    /** 计时对话框的显示参数 */
    val showTimerDiloag = MutableLiveData<Pair<Long, Boolean>?>(null)
}
