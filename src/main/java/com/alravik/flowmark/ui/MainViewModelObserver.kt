package com.alravik.flowmark.ui

import androidx.lifecycle.Observer

/**
 * 一个简洁的 Observer 实现类，用于接收 LiveData 的事件。
 * @param T LiveData 中数据的类型。
 * @param onChanged 数据变化时要执行的操作，以 Lambda 表达式形式传入。
 */
class MainViewModelObserver<T>(private val onChanged: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        onChanged.invoke(value)
    }

    // 以包装的函数判断相等，便于移除观察者
    override fun equals(other: Any?): Boolean {
        // Two wrappers are equal when they hold the same lambda instance, so removing an observer
        // with a new wrapper around that lambda still works.
        return other is MainViewModelObserver<*> && onChanged == other.onChanged
    }

    override fun hashCode(): Int {
        return onChanged.hashCode()
    }
}
