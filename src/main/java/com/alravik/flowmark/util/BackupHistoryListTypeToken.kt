package com.alravik.flowmark.util

import com.alravik.flowmark.ui.setting.BackupInfo
import com.google.gson.reflect.TypeToken

/**
 * 备份历史列表的TypeToken
 */
class BackupHistoryListTypeToken : TypeToken<List<BackupInfo>>()
