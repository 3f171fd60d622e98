/*
 * Records the expand arrow's rotation for HeaderVH holders alongside the base holder info, so an
 * item animator can compare it across changes.
 */
package com.alravik.flowmark.ui.view.images

import androidx.recyclerview.widget.RecyclerView

class HeaderItemInfo : RecyclerView.ItemAnimator.ItemHolderInfo() {
    internal var arrowRotation: Float = 0f

    override fun setFrom(holder: RecyclerView.ViewHolder): RecyclerView.ItemAnimator.ItemHolderInfo {
        if (holder is ItemsExpandableAdapter.HeaderVH) {
            arrowRotation = holder.binding.icExpand.rotation
        }
        return super.setFrom(holder)
    }
}
