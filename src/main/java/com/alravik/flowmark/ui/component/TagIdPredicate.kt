/*
 * Predicate that matches a TagBean to the captured tag by id only, ignoring name.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.TagBean

internal class TagIdPredicate(
    val tagCheckIn: TagBean
) : (TagBean) -> Boolean {

    override fun invoke(sTag: TagBean): Boolean {
        return sTag.id == tagCheckIn.id
    }
}
