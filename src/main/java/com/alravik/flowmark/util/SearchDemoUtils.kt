package com.alravik.flowmark.util

import androidx.activity.OnBackPressedCallback
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView

object SearchDemoUtils {

    /**
     * Back closes the open search view before it leaves the activity.
     */
    fun setUpSearchView(activity: AppCompatActivity, searchView: SearchView) {
        val callback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = searchView.hide()
        }
        activity.onBackPressedDispatcher.addCallback(activity, callback)
        searchView.addTransitionListener { _, _, newState ->
            callback.isEnabled = newState == SearchView.TransitionState.SHOWN
        }
    }

    fun setUpSearchBar(searchBar: SearchBar, @MenuRes menuRes: Int?) {
        menuRes?.let { searchBar.inflateMenu(it) }
    }
}
