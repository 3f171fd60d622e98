/*
 * Turns a click into a call to HabitCreateSheetDialog.handleClick, passing the dialog, a fixed set
 * of Kotlin Ref boxes and the clicked view. The boxes are shared mutable cells, so handleClick
 * sees whatever they hold at click time rather than at construction.
 */
package com.alravik.flowmark.ui.component

import android.view.View
import kotlin.jvm.internal.Ref

class HabitCreateClickListener(
    private val dialog: HabitCreateSheetDialog,
    private val fromMove: Ref.BooleanRef,
    private val title: Ref.ObjectRef<String?>,
    private val note: Ref.ObjectRef<String?>,
    private val targetValue: Ref.IntRef,
    private val reminder: Ref.ObjectRef<String?>,
    private val endDate: Ref.ObjectRef<String?>,
    private val color: Ref.ObjectRef<String?>,
    private val remindInterval: Ref.LongRef,
    private val iconName: Ref.ObjectRef<String?>,
    private val category: Ref.ObjectRef<String?>,
    private val habitType: Ref.ObjectRef<String?>,
) : View.OnClickListener {
    /**
     * The clicked view, which may be null, is passed last.
     */
    override fun onClick(it: View?) {
        HabitCreateSheetDialog.handleClick(
            dialog,
            fromMove,
            title,
            note,
            targetValue,
            reminder,
            endDate,
            color,
            remindInterval,
            iconName,
            category,
            habitType,
            it
        )
    }
}
