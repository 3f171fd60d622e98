/*
 * Predicate that matches a SubTagBean against the captured one when either the id or the name is
 * equal.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.SubTagBean

internal class SubTagMatcher(private val data: SubTagBean) : (SubTagBean) -> Boolean {
    override fun invoke(tag: SubTagBean): Boolean {
        return tag.id == data.id || tag.name == data.name
    }

}
