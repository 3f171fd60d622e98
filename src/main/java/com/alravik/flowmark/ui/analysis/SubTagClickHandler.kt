package com.alravik.flowmark.ui.analysis

import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.model.SubTagDetail
import com.alravik.flowmark.ui.component.CheckInDialogLauncher

/**
 * 统一的细节标签点击处理类。
 */
internal class SubTagClickHandler(
    private val view: RecyclerView,
    private val activity: HabitAnalysisActivity
) : (SubTagDetail) -> Unit {

    /**
     * Implementing the function type lets an instance be passed directly wherever a (SubTagDetail)
     * -> Unit click listener is expected.
     */
    override fun invoke(subTag: SubTagDetail) {
        // The dialog is filtered by the tapped tag's name; initialTimestamp is null whenever the current
        // analysis has no data.
        CheckInDialogLauncher.show(
            context = view.context,
            lifecycleOwner = activity,
            habitBean = activity.habitBean,
            mainViewModel = activity.mainViewModel,
            initialKeyword = subTag.name,
            initialTimestamp = activity.currAnalysisBean.data?.end
        )
    }
}
