// Stand-in for the Aliyun drive open SDK's transfer task: runs one upload or download in the background and reports its states.
package com.alicloud.databox.opensdk.io

import com.alicloud.databox.opensdk.DriveThreads
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** [work] does the transfer and returns the local file's path; states reach listeners on the main thread. */
class BaseTask internal constructor(
    private val isAuthorised: () -> Boolean,
    private val work: () -> String,
) {
    private val listeners = CopyOnWriteArrayList<(TaskState) -> Unit>()
    private val started = AtomicBoolean()

    sealed class TaskState {
        object Waiting : TaskState()
        class Running(val completedSize: Long, val totalSize: Long) : TaskState()
        class Completed(val filePath: String) : TaskState()
        class Failed(val exception: Exception) : TaskState()
        /** The sign-in was cleared before the task ran. */
        object Abort : TaskState()
    }

    fun addStateChange(listener: (TaskState) -> Unit) {
        listeners += listener
    }

    /** Starts the task once; later calls return false. */
    fun start(): Boolean {
        if (!started.compareAndSet(false, true)) return false
        report(TaskState.Waiting)
        DriveThreads.worker.execute {
            if (!isAuthorised()) {
                report(TaskState.Abort)
                return@execute
            }
            report(TaskState.Running(0, 1))
            report(
                try {
                    TaskState.Completed(work())
                } catch (e: Exception) {
                    TaskState.Failed(e)
                }
            )
        }
        return true
    }

    private fun report(state: TaskState) {
        DriveThreads.main.post { listeners.forEach { it(state) } }
    }
}
