/*
 * Refreshes the tag flow adapter when the tag list changes. The passed list is ignored, and
 * nothing happens while the adapter box is still null.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.BaseTag
import com.alravik.flowmark.model.TagBean
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import kotlin.jvm.internal.Ref

private class TagListChangeHandler(private val adapterTag: Ref.ObjectRef<LabelFlowAdapter<TagBean>?>) :
    (List<BaseTag>) -> Unit {
    override fun invoke(tags: List<BaseTag>) {
        adapterTag.element?.notifyDataChanged()
    }
}
