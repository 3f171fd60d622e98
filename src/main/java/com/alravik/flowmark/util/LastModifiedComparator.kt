/*
 * Orders files by last-modified time, newest first, by swapping the comparison operands.
 */
package com.alravik.flowmark.util

import java.io.File

/**
 * 按文件的最后修改时间排序 最新的靠前
 */
class LastModifiedComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        return second.lastModified().compareTo(first.lastModified())
    }
}
