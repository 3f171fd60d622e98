package com.alravik.flowmark.ui.checkList

import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.TodoState

/**
 * checkList is a var so the adapter can replace it with a new list when items are removed; it
 * defaults to empty.
 */
data class TodoListBean(val title: Int, val state: TodoState, var checkList: List<CheckInItemBean> = emptyList())
