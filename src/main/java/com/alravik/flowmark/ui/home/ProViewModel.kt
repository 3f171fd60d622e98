/*
 * Turns a user's check-in history into text and sends it to an AI analysis client, reporting
 * progress through one LiveData state. getFormattedCheckInData reads the selected habits and their
 * records on the IO dispatcher and builds a plain-text report. It uses the two private tag
 * formatters for each habit's tag settings and for each record's tag values. The text can then go
 * to analyzeNote, whose outcome lands in analysisState, or to analyzeNoteStream, which hands text
 * to callbacks and uses the state only for Loading and Error. Each request builds a fresh client,
 * and blank input is rejected before any coroutine starts.
 */
package com.alravik.flowmark.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.DeepSeekAi
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Application is kept as app so the IO work can open the database.
 */
class ProViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * States of one analysis request: Idle is only the initial value, Loading is posted before
     * each launch, and Success or Error ends a request.
     */
    sealed class AnalysisState {
        object Idle : AnalysisState()
        object Loading : AnalysisState()
        data class Success(val result: String) : AnalysisState()
        data class Error(val message: String) : AnalysisState()
    }

    /**
     * Written only with postValue, so it can be updated from any thread; when values are posted in
     * quick succession, observers may see only the latest one.
     */
    private val _analysisState = MutableLiveData<AnalysisState>(AnalysisState.Idle)
    val analysisState: LiveData<AnalysisState> = _analysisState

    /**
     * Uses an empty system prompt.
     */
    fun analyzeNote(content: String) {
        analyzeNote("", content)
    }

    /**
     * Shortcut with an empty system prompt and no thinking callback. Because isThinking is passed
     * by position, this resolves to the seven-parameter overload, not the six-parameter one below
     * it.
     */
    fun analyzeNoteStream(
        content: String,
        isStream: Boolean = true,
        isThinking: Boolean = false,
        res: (String) -> Unit,
        onComplete: (() -> Unit)? = null
    ) {
        analyzeNoteStream("", content, isStream,isThinking, res = res, onComplete = onComplete)
    }

    /**
     * The result is delivered only through analysisState, never to a callback.
     */
    fun analyzeNote(systemPrompt: String, userContent: String) {
        if (userContent.isBlank()) {
            _analysisState.postValue(AnalysisState.Error("打卡数据内容不能为空"))
            return
        }
        _analysisState.postValue(AnalysisState.Loading)

        viewModelScope.launch {
            try {
                val result = getDeepSeekClient().analyzeNotes(systemPrompt, userContent)
                // The client reports failure as text with this prefix rather than by throwing, so
                // such a result becomes Error instead of Success.
                if (result.startsWith("分析失败")) {
                    _analysisState.postValue(AnalysisState.Error(result))
                } else {
                    _analysisState.postValue(AnalysisState.Success(result))
                }
            } catch (e: Exception) {
                _analysisState.postValue(AnalysisState.Error(e.message ?: "分析请求异常"))
            }
        }
    }

    /**
     * Delivers text through res. With isStream, res is handed to the client and may be called once
     * per piece; otherwise it receives the whole result once. This path posts Loading and Error
     * but never Success.
     */
    fun analyzeNoteStream(
        systemPrompt: String,
        userContent: String,
        isStream: Boolean = true,
        isThinking: Boolean = false,
        onThinking: (() -> Unit)? = null,
        res: (String) -> Unit,
        onComplete: (() -> Unit)? = null
    ) {
        // For blank input the callbacks still run: res receives an interruption note and
        // onComplete fires, so a waiting UI can finish without observing state.
        if (userContent.isBlank()) {
            _analysisState.postValue(AnalysisState.Error("打卡数据内容不能为空"))
            res("\n\n" + "分析中断: 所选时间段内没有打卡数据，无法生成分析报告")
            onComplete?.invoke()
            return
        }
        _analysisState.postValue(AnalysisState.Loading)

        viewModelScope.launch {
            try {
                if (isStream) {
                    // 流式返回结果
                    getDeepSeekClient().streamAnalysis(
                        systemPrompt,
                        userContent,
                        isThinking,
                        onThinking = onThinking,
                        res
                    )
                } else {
                    val result = getDeepSeekClient().analyzeNotes(systemPrompt, userContent, isThinking)
                    res(result)
                }
                // Reached only when the call returned without throwing; on an exception only the
                // Error state is posted, and neither res nor onComplete is called.
                onComplete?.invoke()
            } catch (e: Exception) {
                _analysisState.postValue(AnalysisState.Error(e.message ?: "分析请求异常"))
            }
        }
    }

    /**
     * Same request with thinking turned off and no thinking callback.
     */
    fun analyzeNoteStream(
        systemPrompt: String,
        userContent: String,
        isStream: Boolean = true,
        res: (String) -> Unit,
        onComplete: (() -> Unit)? = null
    ) {
        analyzeNoteStream(systemPrompt, userContent, isStream, false, null, res, onComplete)
    }

    /**
     * Describes a habit's tag setup for the prompt. For example, a type 0 tag named Weight with
     * unit kg becomes the numeric type label, then Weight, then a unit note with kg. Options are
     * listed only for types 2 and 3, and unknown types get the catch-all label.
     */
    private fun formatHabitTagConfig(tag: TagBean): String {
        val typeDesc = when (tag.type) {
            0 -> "数值型"
            1 -> "文本型"
            2 -> "单选型"
            3 -> "多选型"
            4 -> "布尔型"
            5 -> "日期型"
            6 -> "评分型"
            else -> "其它"
        }
        val sb = StringBuilder()
        sb.append("[$typeDesc] ${tag.name}")
        if (tag.type == 0 && !tag.unit.isNullOrBlank()) {
            sb.append(" (单位: ${tag.unit})")
        }
        if ((tag.type == 2 || tag.type == 3) && tag.subTags.isNotEmpty()) {
            sb.append(" (选项: ${tag.subTags.joinToString { it.name }})")
        }
        if (!tag.defaultValue.isNullOrBlank()) {
            sb.append(" (默认值: ${tag.defaultValue})")
        }
        return sb.toString()
    }

    /**
     * Renders one recorded tag as "name: value", with a type-specific placeholder when nothing was
     * filled in.
     */
    private fun formatRecordTagValue(tag: TagBean): String {
        val sb = StringBuilder()
        sb.append("${tag.name}: ")
        when (tag.type) {
            0 -> {
                sb.append(tag.value ?: "未填")
                if (!tag.unit.isNullOrBlank()) {
                    sb.append(" ${tag.unit}")
                }
            }
            1 -> {
                sb.append(tag.value ?: "未填")
            }
            2 -> {
                // Single-select shows only the first chosen sub-tag, even if more are present.
                sb.append(tag.subTags.firstOrNull()?.name ?: "未选")
            }
            3 -> {
                val names = tag.subTags.joinToString { it.name }
                sb.append(if (names.isNotEmpty()) names else "未选")
            }
            4 -> {
                val v = tag.value
                // Only "true" or "1" count as yes; null and any other text read as no.
                sb.append(if (v == "true" || v == "1") "是" else "否")
            }
            5 -> {
                sb.append(tag.value ?: "未填")
            }
            6 -> {
                sb.append(tag.value ?: "未评")
            }
            else -> {
                sb.append(tag.value ?: "无")
            }
        }
        return sb.toString()
    }

    /**
     * A new client for each request, built from the stored version's channel, or an empty one when
     * it is absent.
     */
    private fun getDeepSeekClient(): DeepSeekAi {
        return DeepSeekAi(MMKVConstants.myVersion.channel ?: "")
    }

    /**
     * Both database reads run on the IO dispatcher, so this must be called from a coroutine. The
     * time bounds go straight to the DAO, whose query decides whether they are inclusive.
     */
    suspend fun getFormattedCheckInData(startTime: Long, endTime: Long, selectedHabitIds: List<Long>): String = withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(app)
        val checkDao = db.checkInDao()

        val allHabits = checkDao.getAllHabits()
        // 过滤出用户所选的习惯
        val selectedHabits = allHabits.filter { selectedHabitIds.contains(it.habitId) }

        // Habits are filtered from the full list, so an ID that matches nothing is ignored and a
        // repeated ID still yields the habit once. If nothing matches, a fixed notice is returned
        // instead of a report.
        if (selectedHabits.isEmpty()) {
            return@withContext "没有选择习惯或无可用的习惯数据。"
        }

        val sb = StringBuilder()
        sb.append("时间范围: ${DateUtils.formatDate(startTime)} ~ ${DateUtils.formatDate(endTime)}\n\n")

        selectedHabits.forEach { habit ->
            sb.append("习惯: ${habit.habitName}")
            if (!habit.checkUnit.isNullOrBlank()) {
                sb.append(", 单位: ${habit.checkUnit}")
            }

            // 提取习惯配置的标签
            val habitTags = habit.habitTag
            if (!habitTags.isNullOrEmpty()) {
                val config = habitTags.joinToString(",") { formatHabitTagConfig(it) }
                sb.append(", 标签: [$config]")
            }
            sb.append("\n")

            // 获取记录
            val records = checkDao.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, startTime, endTime)
            if (records.isEmpty()) {
                sb.append("无记录\n")
            } else {
                sb.append("明细(时间|数值|时长|备注|标签):\n")
                // Limits each habit to 300 rows, keeping the last ones in the DAO's order; with
                // 450 records, the first 150 are dropped.
                val displayRecords = if (records.size > 300) {
                    records.takeLast(300)
                } else records
                displayRecords.forEach { record ->
                    val timeStr = DateUtils.formatDateTime(record.checkTimeStamp)
                    val valueStr = record.checkValue?.toString() ?: "-"
                    // An empty duration and a blank note become "-", so every row keeps five
                    // pipe-separated fields.
                    val durationStr = record.getFormattedDuration().ifEmpty { "-" }
                    val noteStr = if (!record.checkNote.isNullOrBlank()) record.checkNote else "-"

                    // 提取并匹配选中的标签
                    var tagStr = "-"
                    val selectTag = record.selectTag
                    if (!selectTag.isNullOrEmpty()) {
                        val matchedTags = TagBean.getSelectTagsByHabit(selectTag, habit.habitTag)
                        // Record tags are matched against the habit's tag setup; when none match,
                        // the record's own tags are printed, so stored tags still appear.
                        val tagsToDisplay = matchedTags.ifEmpty { selectTag }
                        tagStr = tagsToDisplay.joinToString(",") { formatRecordTagValue(it) }
                    }

                    // One line per record, in the column order given by the header line above.
                    sb.append("$timeStr|$valueStr|$durationStr|$noteStr|$tagStr\n")
                }
            }
            sb.append("\n")
        }
        sb.toString()
    }
}
