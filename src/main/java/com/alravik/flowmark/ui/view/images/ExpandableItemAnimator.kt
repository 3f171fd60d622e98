package com.alravik.flowmark.ui.view.images

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * 可扩张的列表动画
 */
class ExpandableItemAnimator : DefaultItemAnimator()
