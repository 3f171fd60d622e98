/*
 * Picks what a tag color applies to: a value kind, one specific TagBean, or nothing.
 */
package com.alravik.flowmark.model

sealed class TagColorTarget {
    object Number : TagColorTarget()
    object Choice : TagColorTarget()
    object Text : TagColorTarget()
    data class SpecificTag(val tag: TagBean) : TagColorTarget()
    object None : TagColorTarget()
}
