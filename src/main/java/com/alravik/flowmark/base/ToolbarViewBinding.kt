/*
 * Extends ViewBinding so shared code can reach the toolbar of any implementing binding.
 */
package com.alravik.flowmark.base

import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding

/**
 * 带上toolbar的binding
 *
 * @property toolbar Toolbar
 */
interface ToolbarViewBinding: ViewBinding {

    val toolbar: Toolbar
}
