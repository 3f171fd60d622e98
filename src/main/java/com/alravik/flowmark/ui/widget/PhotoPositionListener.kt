/*
 * A singleton callback taking an item position and its view; invoking it changes nothing.
 */
package com.alravik.flowmark.ui.widget

import android.view.View

object PhotoPositionListener : (Int, View) -> Unit {
    override fun invoke(position: Int, view: View) {

    }
}
