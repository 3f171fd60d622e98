/*
 * Holds one fixed placeholder string in a private MutableLiveData and exposes it read-only as
 * LiveData to observers.
 */
package com.alravik.flowmark.ui.checkList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CheckPointListViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}
