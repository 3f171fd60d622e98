package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.util.AppConfig

object HandleGroupDataPredicate {
    /**
     * True only for the group whose id equals AppConfig.todoGroupId.
     */
    operator fun invoke(checkGroup: CheckGroupBean): Boolean =
        checkGroup.groupId == AppConfig.todoGroupId
}
