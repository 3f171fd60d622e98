package com.alravik.flowmark.ui

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DatabaseBackup
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.ResositoryDao
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SingleLiveEvent
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.updateAllWidgets
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.gson.GsonBuilder
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.updateLastCheckTime

class MainViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Assigned by setUpAllTodoChecks during init, so it is readable once construction finishes.
     */
    lateinit var groupedTodosState: LiveData<Map<TodoState, List<CheckInItemBean>>>

    /**
     * Posts true when the external-storage JSON backup succeeds and false when it fails; the
     * non-VIP early return posts nothing.
     */
    val backUpResult = SingleLiveEvent<Boolean>()
    val importResult = SingleLiveEvent<ImageStorageUtil.ImportResult>()
    /**
     * Set once in init from DateUtils.toDayTransfer(), the same day index that
     * getCheckInsForHabits compares against checkDayOfMonth.
     */
    val currDayIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * Starts as an empty mutable list; addImageUri adds to this same list instance before posting
     * it again.
     */
    val imagePreviewsLive: MutableLiveData<MutableList<ImagePreview>> by lazy {
        MutableLiveData<MutableList<ImagePreview>>(mutableListOf())
    }

    val tagsColorPie = MutableLiveData<Boolean>()
    val showPhoto = MutableLiveData<Boolean>()
    val showValue = MutableLiveData<Boolean>()
    val displayTagMode = MutableLiveData(MMKVConstants.displayTagMode)


    /**
     * Seeded from stored preferences; every change re-runs the habit sort through
     * sortedAndProcessedHabits.
     */
    val habitSortType = MutableLiveData<Int>(MMKVConstants.habitSortType)

    // 代办模块
    private val _refreshTrigger = MutableLiveData<Unit?>()

    val todoGroupFilter = MutableLiveData<Long?>(AppConfig.todoGroupId)
    val todoGroupBeans = MutableLiveData<List<CheckGroupBean>>(null)

    val todoHideTab = MutableLiveData(MMKVConstants.todoHide)

    /**
     * Filled only through the three sources added in setupSortedHabitsMediator.
     */
    val sortedAndProcessedHabits = MediatorLiveData<List<HabitBean>>()

    val repository: ResositoryDao

    val appGroups: LiveData<List<CheckGroupBean>>
    val allhabits: LiveData<List<HabitBean>>
    val nonArchivedHabits: LiveData<List<HabitBean>>
    val allArchivehabits: LiveData<List<HabitBean>>

    /**
     * Read by the sorted-habit mediator and by each cached month mediator, so a change re-sorts
     * habits and recomputes every observed month grid.
     */
    val startMonday: MutableLiveData<Boolean>

    val todoChecks: LiveData<List<CheckInItemBean>>
    val todoTemplateChecks: LiveData<List<CheckInItemBean>>

    init {
        // AppDatabase.INSTANCE must already be set when this view model is built; a null instance
        // throws here through the !! operator.
        val checkInDao = AppDatabase.INSTANCE!!.checkInDao()
        repository = ResositoryDao(checkInDao)

        appGroups = MediatorLiveData<List<CheckGroupBean>>().also { mediator ->
            // 监听数据库原始数据变化
            mediator.addSource(repository.allGroups) { originalGroups ->
                handleGroupData(mediator, originalGroups, todoHideTab.value == true)
            }
            // 监听 LiveData 变化
            mediator.addSource(todoHideTab) { hideTodo ->
                handleGroupData(mediator, repository.allGroups.value, hideTodo == true) // 从 Repository 获取最新数据
            }
        }

        allhabits = repository.allhabits
        // Archived habits are left out.
        nonArchivedHabits = allhabits.map { list -> list.filter { it.archive == false } }
        allArchivehabits = repository.allhabitsAtchive

        // Depends on the day index at construction time and is not updated again in this class.
        currDayIndex.value = DateUtils.toDayTransfer()
        startMonday = MutableLiveData(MMKVConstants.startMonday)

        todoChecks = repository.getTodoCheckRecordsLive()
        todoTemplateChecks = repository.getTodoCheckTemplates()

        setUpAllTodoChecks()
        setupSortedHabitsMediator()

    }

    fun handleGroupData(
        live: MediatorLiveData<List<CheckGroupBean>>,
        originalGroups: List<CheckGroupBean>?,
        hideTodo: Boolean
    ) {
        // A missing group list yields an empty list rather than a list holding only the synthetic
        // "all" group.
        if (originalGroups == null) {
            live.value = emptyList()
            return
        }

        val modifiedList = originalGroups.toMutableList().apply {
            // 处理待办分组特殊逻辑
            if (!hideTodo) {
                val groupB = find { it.groupId == AppConfig.todoGroupId }
                groupB?.name = R.string.todo_name.getAppString()
            } else {
                removeIf { it.groupId == AppConfig.todoGroupId }
            }

            // 处理全部分类组
            val groupA = find { it.groupId == AppConfig.allGroupId }
            if (groupA != null) {
                groupA.name = R.string.group_all.getAppString()
            } else {
                // If no stored group has the allGroupId, a synthetic "all" group is inserted at
                // index 0 so it always comes first.
                add(0, CheckGroupBean(AppConfig.allGroupId, System.currentTimeMillis(), R.string.group_all.getAppString(), ""))
            }
        }

        live.value = modifiedList
    }

    /**
     * Each source passes its own fresh value and reads the other two from their current values, so
     * any single change triggers a full re-sort.
     */
    private fun setupSortedHabitsMediator() {

        sortedAndProcessedHabits.addSource(nonArchivedHabits) { list ->
            refreshSortedHabits(list, startMonday.value, habitSortType.value)
        }
        sortedAndProcessedHabits.addSource(startMonday) { isStart ->
            refreshSortedHabits(nonArchivedHabits.value, isStart, habitSortType.value)
        }
        sortedAndProcessedHabits.addSource(habitSortType) { type ->
            refreshSortedHabits(nonArchivedHabits.value, startMonday.value, type)
        }
    }

    private fun refreshSortedHabits(habits: List<HabitBean>?, isMondayStart: Boolean?, sortType: Int?) {
        // Sorting waits until all three inputs are non-null. startMonday and habitSortType are
        // seeded at construction, so in practice the first habit list emission starts it.
        if (habits == null || isMondayStart == null || sortType == null) return
        // Runs on viewModelScope's main dispatcher and delegates to the four-argument
        // refreshSortedHabits, which receives this view model.
        viewModelScope.launch {
            refreshSortedHabits(this@MainViewModel, sortType, habits, isMondayStart)
        }
    }


    /**
     * Only for VIP users. It writes a pretty-printed JSON backup into the public Documents folder
     * under a subfolder named after AppConfig.appName. The file name follows the
     * backup_yyyyMMdd_HHmmss.json pattern, then older backups are trimmed.
     */
    fun exportToJson(context: Context) {
        if (!VipManager.isVip()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1. 拿到所有打卡记录
                val checkIns = repository.checkInDao.getAllCheckIns()
                    .map { checkInItem ->
                        val hashPaths = checkInItem.imgs?.map { name ->
                            (ImageStorageUtil.resolveFile(App.context, name)?.absolutePath ?: name)
                        }
                        checkInItem.copy(imgs = hashPaths as ArrayList<String>?)
                    }
                val checkInGroups = repository.checkInDao.getAllGroups()
                val checkInHabits = repository.checkInDao.getAllHabits()
                val exportData = DatabaseBackup(checkInGroups, checkInHabits, checkIns = checkIns)
                // 2. 准备导出目录
                val exportDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    AppConfig.appName
                )
                // A failing mkdirs throws, which lands in the catch below and posts false.
                if (!exportDir.exists()) {
                    if (!exportDir.mkdirs()) {
                        throw IOException("无法创建备份目录")
                    }
                }
                // 3. 保存 JSON 文件
                val jsonFile = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    "${AppConfig.appName}" + "/backup_${
                        SimpleDateFormat(
                            "yyyyMMdd_HHmmss",
                            Locale.getDefault()
                        ).format(Date())
                    }.json"
                )
                val gson = GsonBuilder().setPrettyPrinting().create()
                jsonFile.writeText(gson.toJson(exportData))
                // Registers the new file with the media scanner so it shows up to other apps
                // browsing Documents.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf<String?>(jsonFile.absolutePath),
                    arrayOf<String?>("application/json"),
                    fun(s: String?, uri: Uri?) {
                        "Scanned $s: $uri"
                    })
                //设置备份时间
                val currentTime = System.currentTimeMillis()
                // The export time is stored only after the file has been written, so a failed
                // write leaves lastExport unchanged.
                MMKVConstants.lastExport = currentTime

                // 只保留最近的 3 个备份
                ImageStorageUtil.cleanOldBackups(exportDir, keepCount = 3)

                // postValue is used because this runs on the IO dispatcher.
                backUpResult.postValue(true)
            } catch (e: Exception) {
                backUpResult.postValue(false)
            }
        }
    }

    /**
     * Unlike the overload above, this one has no VIP check. It writes the same backup data into a
     * document URI chosen by the caller and reports the outcome on the main thread.
     */
    fun exportToJson(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1. 拿到所有打卡记录
                val checkIns = repository.checkInDao.getAllCheckIns()
                    .map { checkInItem ->
                        val hashPaths = checkInItem.imgs?.map { name ->
                            (ImageStorageUtil.resolveFile(App.context, name)?.absolutePath ?: name)
                        }
                        checkInItem.copy(imgs = hashPaths as ArrayList<String>?)
                    }
                val checkInGroups = repository.checkInDao.getAllGroups()
                val checkInHabits = repository.checkInDao.getAllHabits()
                val exportData = DatabaseBackup(checkInGroups, checkInHabits, checkIns = checkIns)
                // 2. 写入用户选择的文件
                val gson = GsonBuilder().setPrettyPrinting().create()
                val jsonString = gson.toJson(exportData)
                // A null stream from the ContentResolver becomes an IOException, so the failure
                // callback also covers URIs that cannot be opened.
                context.contentResolver.openOutputStream(uri)
                    ?.use { outputStream ->
                        outputStream.write(jsonString.toByteArray())
                        outputStream.flush()
                    } ?: throw IOException("Cannot open output stream")
                withContext(Dispatchers.Main) {
                    onJsonExportSucceeded()
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onJsonExportFailed()
                }

            }
        }
    }


    /**
     * Returns the launched Job; widgets are refreshed after the insert finishes, including when
     * the insert returned early.
     */
    fun insertCheckInItem(
        item: CheckInItemBean,
        autoInsertTodo: Boolean = true,
        subTasks: List<CheckInItemBean>? = null,
        habitToUpdate: HabitBean? = null
    ) = viewModelScope.launch(Dispatchers.IO) {
        insertCheckInItemSuspend(item, autoInsertTodo, subTasks, habitToUpdate)
        App.context.updateAllWidgets()
    }

    internal suspend fun insertCheckInItemSuspend(
        item: CheckInItemBean,
        autoInsertTodo: Boolean = true,
        subTasks: List<CheckInItemBean>? = null,
        habitToUpdate: HabitBean? = null
    ) {
        // While clickTimes is 60 or less, each call adds one and the insert goes ahead. Above 60,
        // only the VIP branch below can end the call early.
        if (MMKVConstants.clickTimes > 60) {
            val subScribe = VipManager.isVip()
            if (subScribe) {
                //bmob有效
                if (VipManager.isSubscriptionValid()) {
                    val userInfo = BmobUser.getCurrentUser(UserInfo::class.java)
                    // A valid subscription with a blank proType, a blank orderId or no payTime
                    // ends the call without inserting anything and without any signal to the
                    // caller.
                    if (userInfo?.proType.isNullOrBlank() || userInfo?.orderId.isNullOrBlank() || userInfo?.payTime == null) {
                        return
                    }

                } else {
                    //试用期
                    //1.前三天
                    if (VipManager.isWithinTrialWindow()) {
                        // The first gated call in the trial window stamps clickFree. Later calls
                        // return once more than three days have passed since that stamp, for
                        // example at stamp + 3 days + 1 ms.
                        if (MMKVConstants.clickFree == 0L) {
                            MMKVConstants.clickFree = System.currentTimeMillis()
                        } else {
                            val timeInterval = System.currentTimeMillis() - MMKVConstants.clickFree
                            if (timeInterval > 3.days.inWholeMilliseconds)
                                return
                        }
                    } else {
                        // Outside the trial window and without a valid subscription, nothing is
                        // inserted.
                        return
                    }
                }

            }
        } else {
            MMKVConstants.clickTimes = MMKVConstants.clickTimes + 1
        }

        // A value of 0 marks an unsaved record; the linked-habit branch and the sub-task step both
        // rely on this.
        var newCheckId = item.checkId

        if (item.isTodo) {
            val todoItem = item
            // 日历同步
            todoItem.eventId = CalanderSyncUtil.syncTodoEvent(app, todoItem)
            // 查询关联习惯
            val linkedHabit = if (todoItem.linkHabitId != null && todoItem.linkHabitId != AppConfig.noHabitId && todoItem.endTime != null) {
                repository.getHabitByIdSync(todoItem.linkHabitId!!)
            } else null

            if (linkedHabit == null || !autoInsertTodo) {
                todoItem.checkId = repository.insertCheckInItemReturnId(todoItem).also { newCheckId = it }
            } else {
                val checkTime = System.currentTimeMillis()
                val habitCheckIn = TodoUtils.run { todoItem.withCheckMark(checkTime) }.apply {
                    if (linkedHabit.defaultValueFloat != null && checkValue == null) {
                        checkValue = linkedHabit.defaultValueFloat
                    }
                    "$this${DateUtils.formatMonthDay(checkTime)}"
                }
                //插入关联习惯
                if (newCheckId == 0L) {
                    todoItem.checkId = repository.insertCheckInItemReturnId(todoItem).also { newCheckId = it }
                }
                // The habit's last check time comes from the new check-in. It falls back to 0 when
                // habitCheckIn is null.
                val statHabit = linkedHabit.updateLastCheckTime(habitCheckIn?.checkTimeStamp ?: 0L)
                repository.insertCheckInTodoHabit(todoItem, habitCheckIn, statHabit)
            }
        } else {
            // Calendar sync for a plain check-in happens only when its habit exists and has
            // calanderSync set to true.
            val habit = repository.getHabitByIdSync(item.habitId)
            if (habit != null && habit.calanderSync == true) {
                item.eventId = CalanderSyncUtil.syncHabitEvent(app, habit, item)
            }
            newCheckId = repository.insertCheckInItemReturnId(item)
            // The optional habit update is written after the check-in row exists.
            habitToUpdate?.let {
                repository.updateHabit(it)
            }
            delay(1000)
            // 重新安排习惯提醒
            habit?.let {
                ReminderManager(app).scheduleHabitReminder(it)
            }
        }

        subTasks?.let { subs ->
            if (newCheckId > 0) {
                // 这里调用 DAO 中后台清理旧的子任务逻辑
                val oldTasks = repository.checkInDao.getSubTasksByParentId(newCheckId)
                // Sub-tasks with id 0 are new rows. For example, with old ids 5, 6 and 7 and
                // incoming ids 5 and 0, records 6 and 7 are deleted, 5 is written again and one
                // new row is added.
                val newTaskIds = subs.mapNotNull { if (it.checkId > 0) it.checkId else null }

                // 1. 删除不在新列表里的旧子任务
                oldTasks.forEach { old ->
                    if (old.checkId !in newTaskIds) repository.deleteCheckIn(old)
                }

                // 2. 子任务继承父任务的 ID 和分组
                subs.forEach { sub ->
                    sub.parentId = newCheckId
                    sub.groupId = item.groupId
                    // Every sub-task gets the parent's id and group before it is saved, so moving
                    // a parent to another group also moves its sub-tasks.
                    repository.insertCheckInItem(sub)
                }
            }
        }
    }

    /**
     * Keyed by "start_end" of a month range. A ConcurrentHashMap is used because refreshMonthData
     * reads it from the IO dispatcher.
     */
    val monthDataCache: MutableMap<String, MediatorLiveData<List<DayInfoBean>>> = ConcurrentHashMap()

    fun getMonthData(
        monthInfo: MonthInfoBean
    ): LiveData<List<DayInfoBean>> {
        // For example, a range from 1000 to 2000 gives the key "1000_2000"; the same range always
        // returns the same mediator.
        val cacheKey = "${monthInfo.start}_${monthInfo.end}"
        // Sources are added only when the mediator is first created, so repeated calls do not
        // stack duplicate observers.
        return monthDataCache.getOrPut(cacheKey) {
            MediatorLiveData<List<DayInfoBean>>().apply {
                // Each source also emits its current value when the mediator becomes active, so
                // the first observation can trigger up to three recomputations.
                addSource(allhabits) { refreshMonthData(monthInfo) }
                addSource(startMonday) { refreshMonthData(monthInfo) }
                addSource(todoChecks) { refreshMonthData(monthInfo) }
            }
        }
    }

    /**
     * Uses the loaded habit list when available and queries the DAO otherwise. A null startMonday
     * ends the refresh silently, and any exception is swallowed, leaving the old grid in place.
     */
    private fun refreshMonthData(monthInfo: MonthInfoBean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val collect = allhabits.value ?: repository.checkInDao.getAllHabits()
                val isStartFromMonday = startMonday.value ?: return@launch
                val days = DateUtils.getDaysOfMonth(
                    monthInfo.year,
                    monthInfo.month,
                    isStartFromMonday
                )
                val result = getHabitRecordByTime(collect, monthInfo.start, monthInfo.end, days)
                // The mediator is looked up again by key, so a result that arrives after onCleared
                // has emptied the cache is dropped.
                monthDataCache["${monthInfo.start}_${monthInfo.end}"]?.postValue(result)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Delegates to HabitManager.loadHabitRecords with the same range and day list.
     */
    suspend fun getHabitRecordByTime(
        habits: List<HabitBean>,
        startTime: Long,
        endTime: Long,
        dayInfo: List<Int>
    ): List<CheckInDayData> = HabitManager.loadHabitRecords(habits, startTime, endTime, dayInfo)

    private fun setUpAllTodoChecks() {
        // 添加数据源到 Mediator
        groupedTodosState = MediatorLiveData<Map<TodoState, List<CheckInItemBean>>>().apply {
            // 监听 todoChecks 数据变化
            addSource(todoChecks) {
                updateGroupedTodos()
            }

            // 监听 _refreshTrigger，当它的值变化时触发更新
            addSource(_refreshTrigger) {
                updateGroupedTodos()
            }
            addSource(repository.allGroups) {
                updateGroupedTodos()
            }
            addSource(todoGroupFilter) {
                updateGroupedTodos()
            }
        }
    }

    // 添加一个内部方法，用于处理数据更新逻辑
    private fun updateGroupedTodos() {
        // 获取当前最新的两个数据源值
        val items = this.todoChecks.value
        // Both values are read on the main thread before switching to IO, so the background
        // grouping works on a consistent snapshot.
        val groups = this.repository.allGroups.value
        // 分组计算放在协程中执行
        viewModelScope.launch(Dispatchers.IO) {
            // Calls the two-argument updateGroupedTodos overload, not this method again.
            updateGroupedTodos(items, groups)
        }
    }


    /**
     * The reminder is scheduled with the bean passed in, after the insert has finished.
     */
    fun insertHabit(item: HabitBean) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertHabit(item)
        ReminderManager(app).scheduleHabitReminder(item)
    }


    fun getHabitById(id: Long): LiveData<HabitBean> {
        return repository.getHabitById(id)
    }

    fun updateHabit(item: HabitBean) = viewModelScope.launch(Dispatchers.IO) {
        repository.updateHabit(item)
    }

    /**
     * The habit's records are read before anything is deleted so their image names are still
     * known. Images are removed last, and deleteAllImagePath then sees only the rows that remain.
     */
    fun deleteHabit(item: HabitBean) = viewModelScope.launch(Dispatchers.IO) {
        val list = repository.checkInDao.getCheckRecordsByHabitIdAndTimeRange(item.habitId, 0, Long.MAX_VALUE)
        repository.checkInDao.deleteCheckInsByHabitId(item.habitId)
        repository.deleteHabit(item)
        // 2️⃣ 清理图片
        val imgs = list.flatMap { it.imgs ?: emptyList() }
        // Images still referenced by other records survive, because deleteAllImagePath checks the
        // whole table.
        deleteAllImagePath(imgs)
        //小部件
        App.context.updateAllWidgets()
    }

    //清空已选图片
    fun deleteAllImageUri() {
        // Uses setValue, so it must be called on the main thread.
        imagePreviewsLive.value = arrayListOf()
    }


    /**
     * New previews are added to the existing list in place, up to the cap. For non-VIP users only
     * the last entry is then kept. For example, with 1 selected and 2 offered, the list grows to 3
     * and only the newest remains.
     */
    fun addImageUri(preview: List<ImagePreview>) {
        val currentList = imagePreviewsLive.value
        if (currentList != null) {
            // The cap comes from AppConfig.heightUnit. For example, with a cap of 9, 7
            // selected and 5 offered, only 2 are added. A negative remainder adds none.
            val maxCount = AppConfig.heightUnit - currentList.size
            // 只取不超过限制的前N个图片
            val limitedPaths = preview.take(maxCount.coerceAtLeast(0))
            // Because the list is changed in place, anyone holding the current value sees the new
            // items before the post is delivered.
            currentList.addAll(limitedPaths)
        }
        // 非会员只能最多选择一个照片
        var filteredList = currentList
        if (currentList != null && !VipManager.isVip()) {
            if (currentList.size > 1) {
                filteredList = currentList.takeLast(1).toMutableList()
            }
        }

        // postValue delivers asynchronously, so a read of imagePreviewsLive.value right after this
        // call may still return the old list.
        imagePreviewsLive.postValue(filteredList)
    }

    /**
     * Works on a copy; an index outside the list leaves the previews unchanged and posts nothing.
     */
    fun deleteImageUri(
        pos: Int
    ) {
        val currentList = imagePreviewsLive.value ?: return
        val mutableList = currentList.toMutableList()
        if (pos in mutableList.indices) {
            val removedItem = mutableList.removeAt(pos)
            imagePreviewsLive.postValue(mutableList)
        }
    }

    // 删除不再被任何打卡记录引用的图片
    suspend fun deleteAllImagePath(imgs: List<String>?) {
        // A null or empty list returns before any database query.
        if (imgs.isNullOrEmpty()) return
        // 拿到库里所有 imgs，并且转换成安全文件名
        val referencedSafeNames = repository.checkInDao.getAllCheckInsWithPhotos()
            .asSequence()
            .flatMap { it.imgs.orEmpty().asSequence() }                   // 拍平成一条条路径或文件名
            .map { it.replace('\\', '/').substringAfterLast('/').replace(":", "_") } // 统一：文件名 + 安全化
            .filter { it.isNotBlank() }
            .toSet()

        // Names are compared after normalising: backslashes become slashes, only the last path
        // segment is kept and colons become underscores. For example, "a\b/c:1.jpg" becomes
        // "c_1.jpg". Callers must delete the owning rows first, or those rows still count as
        // references and the files are kept.
        imgs.forEach { raw ->
            val keyName = raw.replace('\\', '/').substringAfterLast('/').replace(":", "_")
            // 不在任何 imgs 里出现 → 可以安全删除
            if (keyName.isNotBlank() && !referencedSafeNames.contains(keyName)) {
                // Files that ImageStorageUtil cannot resolve are skipped.
                ImageStorageUtil.resolveFile(App.context, raw)?.delete()
            }
        }
    }

    fun insertGroup(group: CheckGroupBean) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertGroup(group)
    }

    /**
     * Errors from the batch update are swallowed, so a failed reorder is not reported to the UI.
     */
    fun updateHabitSort(items: List<HabitBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.checkInDao.updateHabitSortBatch(items)
            } catch (ex: Exception) {
            }
        }
    }

    fun updateGroupSort(items: List<CheckGroupBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.checkInDao.updateGroupSortBatch(items)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * The work is delegated to deleteGroupCascade on the IO dispatcher.
     */
    fun deleteGroup(item: CheckGroupBean) = viewModelScope.launch(Dispatchers.IO) {
        deleteGroupCascade(item)
    }

    /**
     * One shared LiveData returned by every getCheckInsForHabit call, so all its observers see the
     * most recent request's data.
     */
    val checkDaysReal = MutableLiveData<List<CheckInDayData>>()

    /**
     * Unlike getCheckInsForHabit, each call gets its own LiveData, filled by
     * GetCheckInsForHabitMonthViewLambda running in the launched coroutine.
     */
    fun getCheckInsForHabitMonthView(
        habit: HabitBean,
        startTime: Long,
        endTime: Long,
        dayInfo: List<DayInfoBean>
    ): LiveData<List<CheckInDayData>> {
        val liveData = MutableLiveData<List<CheckInDayData>>()
        viewModelScope.launch(Dispatchers.IO) {
            GetCheckInsForHabitMonthViewLambda(startTime, habit, dayInfo, this@MainViewModel, endTime, liveData)(this)
        }
        return liveData
    }

    /**
     * Runs its repository queries on the calling thread. It overwrites dayInfo on each month bean
     * it is given and returns those same beans. Color.parseColor throws on a malformed habitColor.
     */
    fun getCheckInsForHabitYear(
        habit: HabitBean,
        yearInfoBean: YearInfoBean
    ): List<MonthInfoBean> {
        val habitColor = habit.habitColor
        val colorList = ColorTools.generateShades(Color.parseColor(habitColor))
        val monthInfoList = yearInfoBean.monthList
        val resultList = monthInfoList.map {
            // Day indexes are taken before dayInfo is replaced further down.
            val dayOfMonthList = it.dayInfo.map { it.dayIndex }
            val checkIns: List<CheckInItemBean> = repository.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, it.start, it.end) ?: emptyList()
            // 调整打卡记录的归属日期（考虑夜猫子模式）
            val adjustedCheckIns = DatasUtil.adjustCheckInsForNightOwlMode(
                habit.habitId,
                checkIns,
                it.start,
                it.end
            )
            // Groups the night-owl-adjusted records by the day they count for, which
            // getCheckInListByDays then maps onto the day list.
            val mapData =
                adjustedCheckIns.groupBy { it.checkDayOfMonth }
            it.dayInfo = repository.getCheckInListByDays(
                habit,
                dayOfMonthList,
                colorList,
                mapData,
                isAnalysisPage = true
            )
            it
        }
        return resultList
    }

    /**
     * Returns the shared checkDaysReal rather than a LiveData made for this call.
     */
    fun getCheckInsForHabit(
        habit: HabitBean,
        startTime: Long,
        endTime: Long,
        dayInfo: List<DayInfoBean>
    ): LiveData<List<CheckInDayData>> {
        viewModelScope.launch(Dispatchers.IO) {
            GetCheckInsForHabitLambda(habit, startTime, endTime, dayInfo, this@MainViewModel)(this)
        }
        return checkDaysReal
    }


    /**
     * The latest record's calendar event is removed before the row, since the row is no longer
     * found after the delete.
     */
    fun deleteLatestCheckInByHabitId(habit: HabitBean) = viewModelScope.launch(Dispatchers.IO) {
        // 删除前先删掉这条打卡对应的日历事件
        val latestCheckIn = repository.getLatestCheckInByHabitIdSync(habit.habitId)
        if (latestCheckIn != null) {
            CalanderSyncUtil.deleteCalendarEvent(app, latestCheckIn)
        }
        val result = repository.deleteLatestCheckInByHabitId(habit.habitId)
        if (result) {
            // The habit's lastCheckTime is set to the new latest record's time, or to null when no
            // records remain.
            val latestAfterDelete = repository.getLatestCheckInByHabitIdSync(habit.habitId)
            // 更新习惯的最后打卡时间
            habit.lastCheckTime = latestAfterDelete?.checkTimeStamp
            // updateHabit launches its own coroutine, so the habit write may finish after the
            // widget refresh below.
            updateHabit(habit)
        }
        //小部件
        App.context.updateAllWidgets()
    }

    /**
     * The order is: delete the row, remove its calendar event, reset lastCheckTime from what
     * remains, then delete images. Deleting images last keeps the reference check from counting
     * the deleted row.
     */
    fun deleteCheckIn(item: CheckInItemBean, habit: HabitBean) = viewModelScope.launch(Dispatchers.IO) {
        // 1. 先执行删除动作（本地数据库）
        repository.deleteCheckIn(item)
        // 删除对应的日历事件
        CalanderSyncUtil.deleteCalendarEvent(app, item)
        // 2. 删除后，立即重新查询最后一条记录
        val lastOfLeft =
            repository.getLatestCheckInByHabitIdSync(habit.habitId)
        // 3. 更新 Habit 对象
        habit.lastCheckTime = lastOfLeft?.checkTimeStamp
        updateHabit(habit)
        // 4. 数据库操作成功后，再删除磁盘上的图片Uri
        deleteAllImagePath(item.imgs)
        //小部件
        App.context.updateAllWidgets()

    }

    /**
     * The template is looked up by id and may be gone already. In that case only currentItem, if
     * given, is removed.
     */
    fun deleteTemplateById(
        templateId: Long,
        currentItem: CheckInItemBean? = null
    ) = viewModelScope.launch(Dispatchers.IO) {
        // 1. 删除模板记录及其日历事件和图片
        val oldTemplate = repository.checkInDao.getCheckSyncById(templateId)
        if (oldTemplate != null) {
            repository.deleteCheckIn(oldTemplate)
            CalanderSyncUtil.deleteCalendarEvent(app, oldTemplate)
            deleteAllImagePath(oldTemplate.imgs)
        }
        // 2. 当前任务不是模板本身时，一并删除
        if (currentItem != null && currentItem.checkId > 0 && currentItem.checkId != templateId) {
            // Skipped when currentItem is unsaved (id 0 or less) or is the template itself, so the
            // same row is not deleted twice.
            repository.deleteCheckIn(currentItem)
            CalanderSyncUtil.deleteCalendarEvent(app, currentItem)
            deleteAllImagePath(currentItem.imgs)
        }
        App.context.updateAllWidgets()
    }


    /**
     * The default endTime is taken when the call is made, not when the LiveData later emits.
     */
    fun getCheckInsByHabitAndTime(
        habitId: Long,
        startTime: Long,
        endTime: Long = System.currentTimeMillis()
    ): LiveData<List<CheckInItemBean>> {
        return repository.getCheckRecordsByHabitIdAndTimeRangeLive(habitId, startTime, endTime)
    }

    /**
     * Runs synchronously on the calling thread. It returns copies of the habits filled with
     * today's count, per-day data, totals and progress, and leaves the input beans untouched. The
     * week and month ranges are computed once for the whole list.
     */
    fun getCheckInsForHabits(habits: List<HabitBean>, startFromMonday: Boolean): List<HabitBean> {
        val checkHabitMap: LiveData<MutableList<HabitBean>> = MutableLiveData<MutableList<HabitBean>>()
        //为了避免重复计算
        val weekRange: Pair<Long, Long> = DateUtils.getWeekRange(startFromMonday)
        val yearMonth: Pair<Int, Int> = DateUtils.getYearMonth(System.currentTimeMillis())
        val monthRange: Pair<Long, Long> = DateUtils.getMonthBoundary(yearMonth.first, yearMonth.second)
        val thisWeekDays = DateUtils.getWeekDays(weekRange.first)
        val thisMonthDays: List<Int> = DateUtils.getDaysOfMonth(yearMonth.first, yearMonth.second, startFromMonday)


        val resultList = habits.map { currHaibt ->
            val item = currHaibt.copy()
            val colors = ColorTools.generateShades(Color.parseColor(item.habitColor))
            item.secondColor = colors[0]
            // 根据showType计算时间范围
            val (start, end) = if (item.showType == AppConfig.modeA ||
                item.showType == AppConfig.modeF ||
                item.showType == AppConfig.modeG
            ) {
                weekRange
            } else if (item.showType == AppConfig.modeE) {
                // 使用周期目标的时间范围
                val cycleRange = UIString.getTimeRangeForCycle(item.goalCycleType, item.startGoalTime, item.endTime)
                cycleRange.first to cycleRange.second
            } else {
                monthRange
            }
            val instList = repository.getCheckRecordsByHabitIdAndTimeRange(item.habitId, start, end)
            val adjustedCheckIns = DatasUtil.adjustCheckInsForNightOwlMode(
                item.habitId,
                instList,
                start,
                end
            )
            var list: List<CheckInItemBean> = emptyList()
            val titleToday = DateUtils.toDayTransfer()
            // 时间范围包含的天数
            val rangeDays = if (end == Long.MAX_VALUE) {
                // 如果end为最大值，说明时间范围未限制，视为有效
                100L
            } else {
                (end - start) / 86400000
            }
            // Ranges of 28 days or more match records by calendar day with isSameDay; shorter
            // ranges match on checkDayOfMonth. For example, a week of 604799999 ms divides to 6
            // days and takes the second path. An unbounded end counts as 100 days.
            if (rangeDays >= 28) {
                // 获取当前时间戳
                val now =
                    System.currentTimeMillis()
                // 2️⃣ 过滤出“今天”已打卡记录
                list =
                    adjustedCheckIns.filter {
                        DateUtils.isSameDay(
                            it.checkTimeStamp,
                            now
                        )
                    }
            } else {
                list = adjustedCheckIns.filter {
                    it.checkDayOfMonth == titleToday
                }
            }
            item.checkInTimesToday = list.size
            // A mode E habit with goal cycle styleG gets a single entry under today's index that
            // holds every adjusted record in the cycle, drawn in AppConfig.textColor.
            item.checkInDayData = if (item.showType == AppConfig.modeE &&
                item.goalCycleType != null &&
                item.goalCycleType == AppConfig.IdConstants.styleG
            ) {
                mutableListOf(
                    CheckInDayData(
                        dayIndex = titleToday,
                        color = Color.parseColor(AppConfig.textColor),
                        checkInListOneDay = adjustedCheckIns.toMutableList()
                    )
                )
            } else {
                val mapData =
                    adjustedCheckIns.groupBy { it.checkDayOfMonth }
                // The day list follows the same mode split as the range: week days for modes A, F
                // and G, month days for the rest.
                repository.getCheckInListByDays(item, if (item.showType == AppConfig.modeA || item.showType == AppConfig.modeF || item.showType == AppConfig.modeG) thisWeekDays else thisMonthDays, colors, mapData)
            }

            // Totals are counted from the per-day data just built, so they depend on the branch
            // taken above.
            val (times, days) = DatasUtil.countCheckInsAndDays(item.checkInDayData.orEmpty())
            item.checkInTimes = times.toInt()
            item.checkInDays = days.toInt()
            // 填充进度数据
            val (value, percentage) = UIString.computeProgress(item)
            // computeProgress returns a value and a percentage; the percentage is truncated to an
            // int for progressDays.
            item.progressDays = percentage.toInt()
            item.progressValue = value.toFloat()
            // 设置提醒状态
            val completionPercent = UIString.computeProgress(item).second
            // remindOut becomes true once progress reaches 100 percent or more.
            item.remindOut = completionPercent >= 100
            item
        }
        return resultList
    }


    /**
     * Produces a map of habitId to (day index to records), rebuilt each time the underlying query
     * emits.
     */
    fun getCheckInsGroupedByDate(habitIds: List<Long>): LiveData<Map<Long, Map<Int, List<CheckInItemBean>>>> {
        return repository.getCheckInsByHabitIds(habitIds)
            .map { checkIns ->
                checkIns.groupBy { it.habitId }
                    .mapValues { habitCheckIns ->
                        habitCheckIns.value.groupBy { it.checkDayOfMonth }
                    }
            }
    }


    fun toggleTodoStatus(
        item: CheckInItemBean,
        isChecked: Boolean
    ) = viewModelScope.launch(Dispatchers.IO) {
        // The suspend helper takes isChecked first and the item second, the reverse of this
        // method's parameters.
        toggleTodoStatusSuspend(isChecked, item)
    }


    fun deleteTodoCheckIn(
        item: CheckInItemBean
    ) = viewModelScope.launch(Dispatchers.IO) {
       // The work is delegated to deleteTodoCheckInCascade on the IO dispatcher.
       deleteTodoCheckInCascade(item)
    }


    fun uncheckInTodoCheckIn(item: CheckInItemBean) =
        viewModelScope.launch(Dispatchers.IO) {
            uncheckInTodoCheckInSuspend(item)
        }

    fun insertBatchCheckInItems(
        items: List<CheckInItemBean>,
        habitToUpdate: HabitBean? = null
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Calls the three-argument insertBatchCheckInItems overload that receives this view model;
        // it is not a recursive call.
        insertBatchCheckInItems(this@MainViewModel, items, habitToUpdate)
    }


    fun exportToZip(
        context: Context,
        uri: Uri,
        format: String? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher; any result is reported by exportZipToUri itself.
            exportZipToUri(context, uri, format)
        }
    }

    fun importToZip(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // Calls the three-argument importToZip overload with this view model; it is not a
            // recursive call.
            importToZip(this@MainViewModel, context, uri)
        }
    }

    fun exportToPdf(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            exportPdfToUri(context, uri)
        }
    }

    fun importFromJson(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // Builds an ImportFromJsonLambda for this import and invokes it inside the IO
            // coroutine.
            ImportFromJsonLambda(context, uri, this@MainViewModel)()
        }
    }


    /**
     * 获取指定习惯最早的打卡时间
     * @param habitId 习惯ID
     * @return 最早打卡时间戳，如果没有打卡记录则返回0
     */
    suspend fun getEarliestCheckInTimeForHabit(habitId: Long): Long {
        // A null result from the DAO, meaning no records, becomes 0.
        return repository.checkInDao.getEarliestCheckInTimeForHabit(habitId) ?: 0L
    }

    public override fun onCleared() {
        super.onCleared()
        // Drops every cached month mediator. Later refreshMonthData posts then find no entry and
        // are discarded.
        monthDataCache.clear()
    }

    fun refreshTodo() {
        _refreshTrigger.value = Unit
    }
}
