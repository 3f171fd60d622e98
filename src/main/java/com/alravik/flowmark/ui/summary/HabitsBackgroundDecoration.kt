package com.alravik.flowmark.ui.summary

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A custom [RecyclerView.ItemDecoration] that draws a single background for the range of
 * "habit" items, ignoring the header entry at the start of the list.
 * This allows the list of habits to appear as a contiguous card.
 *
 * @param backgroundDrawable The drawable to use as the card background.
 * @param habitsItemCountProvider A function that returns the number of actual habit items to include in the card.
 */
class HabitsBackgroundDecoration(
    private val backgroundDrawable: Drawable,
    private val habitsItemCountProvider: () -> Int // Function to get the number of habit items dynamically
) : RecyclerView.ItemDecoration() {

    /**
     * Painted in onDraw, so the card sits beneath the item views rather than over them. Positions
     * are adapter indices, with index 0 reserved for the header.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // We need a LinearLayoutManager to reliably get view positions.
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        // With no attached children, getChildAt(0) below would be null, so drawing stops here.
        if (layoutManager.childCount == 0) return

        // Read on every draw so the card follows count changes without recreating the decoration.
        // For 3 habits the card spans positions 1 to 3.
        val actualHabitCount = habitsItemCountProvider()
        // Zero or a negative count means only the header exists, so nothing is drawn.
        if (actualHabitCount <= 0) return // No habits to draw a background for

        // The habits start after the header, which is at list index 0.
        // So, the first habit is at list index 1.
        val firstHabitPosition = 1
        // The last habit is at the end of our block of habits.
        // The index for the last habit is the count of habits.
        val lastHabitPosition = actualHabitCount

        // Find the view for the first habit to get its top coordinate.
        val firstHabitView = layoutManager.findViewByPosition(firstHabitPosition)
        // Find the view for the last habit to get its bottom coordinate.
        val lastHabitView = layoutManager.findViewByPosition(lastHabitPosition)


        // Determine the top of the rectangle. If the first habit is visible, use its top.
        // Otherwise, if it's off-screen, start from the top of the first attached child.
        val top = firstHabitView?.top ?: layoutManager.getDecoratedTop(parent.getChildAt(0))
        // Determine the bottom of the rectangle. If the last habit is visible, use its bottom.
        // Otherwise, extend to the bottom of the RecyclerView.
        val bottom = lastHabitView?.bottom ?: layoutManager.height

        // Set the bounds for the background drawable.
        backgroundDrawable.setBounds(
            parent.paddingLeft,
            top,
            parent.width - parent.paddingRight,
            bottom
        )
        // Draw the background onto the canvas.
        backgroundDrawable.draw(canvas)
    }
}
