/*
 * Doubly linked node holding an optional analysis bean, with null links at either end.
 */
package com.alravik.flowmark.data

import com.alravik.flowmark.model.BaseAnalysisBean

/**
 * 节点数据
 */
class NodeAnalysisBean<T : BaseAnalysisBean>(
    val data: T? = null,
) {
    var next: NodeAnalysisBean<T>? = null
    var prev: NodeAnalysisBean<T>? = null
}
