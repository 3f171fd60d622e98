/*
 * Receives a newly created SubTagBean for a multi-value tag and adds it in two places. The first
 * is the habit's stored tag, which is saved through the view model. The second is the dialog's
 * habitTags list. A sub-tag whose id or name is already in the list is refused with a toast.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.showAppToast

internal class SubTagAddAction(private val dialog: CheckInSheetDialog, private val multiTag: TagBean) :
    (Any) -> Unit {
    override fun invoke(result: Any) {
        // A result that is not a SubTagBean throws ClassCastException here.
        val sub = result as SubTagBean
        // 添加并更新标签
        val oldTag = dialog.getHabit().habitTag?.find {
            (it.id != 0L && it.id == multiTag.id) || it.name == multiTag.name
        }
        val currentList = oldTag?.subTags ?: multiTag.subTags // 优先用习惯标签中的子标签列表

        if (currentList?.any { it.id == sub.id || it.name == sub.name } == true) {
            showAppToast(R.string.error_cannot_create_duplicate_tag)
            return
        }
        // 在习惯的标签列表里添加
        oldTag?.let {
            if (it.subTags == null) it.subTags = mutableListOf()
            // The stored copy has isDefault cleared, and the list is kept sorted by archive.
            it.subTags!!.add(sub.copy(isDefault = null))
            if (it.subTags!!.size > 1) {
                it.subTags!!.sortWith(ArchiveComparator())
            }
            dialog.getViewModel()?.updateHabit(dialog.getHabit())
        }
        // 在签到列表中添加
        dialog.habitTags.firstOrNull {
            it.id == multiTag.id
        }?.apply {
            if (this.subTags == null) this.subTags = mutableListOf()
            this.subTags!!.add(sub)
            // A default sub-tag is also preselected, either on the matching selected tag or on a
            // copy of the tag with an empty sub-tag list that is then added to selectedTags.
            if (sub.isDefault == true) {
                val st = dialog.selectedTags.find { it.id == multiTag.id } ?: copy(subTags = mutableListOf()).apply {
                    dialog.selectedTags.add(this)
                }
                if (st.subTags?.contains(sub) == false) st.subTags?.add(sub)
            }
        }
        // 刷新
        dialog.handleTags()
    }
}
