/*
 * Builds random sample data and runs runtime self-checks. createDefaultGroups feeds createHabits,
 * and the habits it returns feed generateCheckIns. generateCheckIns calls fillCheckIns for four
 * month/year slots per habit, sharing one Calendar, and uses kotlin.random so every run differs.
 * The verify functions share allowRun's throttle window through lastRunTime, and on a failed check
 * they pass a crash report to terminate, which saves it and ends the process.
 */
package com.alravik.flowmark.util

import android.os.Process
import android.os.SystemClock
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.App
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import java.util.Calendar
import kotlin.random.Random
import kotlin.system.exitProcess
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

object HabitDataFactory {

    data class MonthYear(val month: Int, val year: Int)
    /**
     * Appends random check-ins for one habit, covering every day of the given 0-based month, to
     * checkInItems, and replaces bean.habitTag with that month's tag list. The caller's Calendar
     * is mutated and is left pointing inside this month.
     */
    private fun fillCheckIns(
        bean: HabitBean,
        month: Int,
        year: Int,
        calendar: Calendar,
        checkInItems: MutableList<CheckInItemBean>
    ) {
        calendar.set(year, month, 1)
        /**
         * Real length of the target month, for example 29 for February in a leap year, so the loop
         * covers exactly the valid dates.
         */
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        
        // 前几个月增加其它标签
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
        val habitTags = when(month) {
            currentMonth -> listOf("苹果", "橘子", "火龙果").map {
                TagBean(
                    id = it.hashCode().toLong(),
                    name = it
                )
            }
            (currentMonth + 11) % 12 -> listOf("麻辣烫", "米饭", "火锅", "盖饭").map {
                TagBean(
                    id = it.hashCode().toLong(),
                    name = it
                )
            }
            (currentMonth + 10) % 12 -> listOf("11点", "12点", "1点").map {
                TagBean(
                    id = it.hashCode().toLong(),
                    name = it
                )
            }
            else -> listOf("苹果", "橘子", "火龙果").map {
                TagBean(
                    id = it.hashCode().toLong(),
                    name = it
                )
            }
        }
        /**
         * Overwritten on each call, so after generateCheckIns the last slot processed for a habit
         * decides its final tags.
         */
        bean.habitTag = habitTags


        for (day in 1..maxDay) {
            if (Random.nextInt(100) < 70) { // 70% 概率有数据
                val numEntries = Random.nextInt(1, 5) // 每天 1-4 条记录
                repeat(numEntries) {
                    // The fields are reset for each entry because the Calendar is shared. The
                    // result is local midnight of that day, to which a random offset under 24
                    // hours is then added.
                    calendar.set(year, month, day)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val time = calendar.timeInMillis
                    // 当天零点加上一天内的随机时间
                    val timestamp = Random.nextLong(0, 24.hours.inWholeMilliseconds) + time
                    // nextInt(2, 4) yields 2 or 3, and take never exceeds the list, so with three
                    // tags an entry gets two or three distinct ones.
                    val tagNames = habitTags.shuffled().take(Random.nextInt(2, 4))
                    val count = when (month) {
                        currentMonth -> Random.nextFloat() * 20
                        (currentMonth + 11) % 12 -> Random.nextFloat() * 15
                        (currentMonth + 10) % 12 -> Random.nextFloat() * 10
                        else -> Random.nextFloat() * 25
                    }
                    // The note uses month + 1 because Calendar months start at 0, so month 0 reads
                    // as 1. About half of the entries get an image name.
                    checkInItems.add(
                        CheckInItemBean(
                            habitId = bean.habitId,
                            checkTimeStamp = timestamp,
                            checkDayOfMonth = day,
                            selectTag = tagNames.toMutableList(),
                            checkValue = count,
                            checkNote = "Note for $year-${month + 1}-$day",
                            imgs = if (Random.nextBoolean()) listOf("img_${year}_${month}_$day.png") else null,
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns the items in habit order, then slot order. The slots are computed before any fill
     * call because fillCheckIns moves the shared calendar.
     */
    fun generateCheckIns(habits: List<HabitBean>): List<CheckInItemBean> {
        val checkInItems = mutableListOf<CheckInItemBean>()
        val calendar = Calendar.getInstance()
        val monthYearOffsets = listOf(
            // 当前月
            MonthYear(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)),
            // 前一个月
            MonthYear(
                (calendar.get(Calendar.MONTH) + 11) % 12,
                calendar.get(Calendar.YEAR) - if (calendar.get(Calendar.MONTH) < 1) 1 else 0
            ),
            // 前两个月
            MonthYear(
                (calendar.get(Calendar.MONTH) + 10) % 12,
                calendar.get(Calendar.YEAR) - if (calendar.get(Calendar.MONTH) < 2) 1 else 0
            ),
            // 一年前的同月
            MonthYear(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) - 1)
        )

        // Each habit gets all four slots. On average a day yields 0.7 × 2.5 = 1.75 entries, so one
        // habit adds roughly 4 × 30 × 1.75 ≈ 210 items.
        habits.forEach { bean ->
            monthYearOffsets.forEach { monthYear ->
                fillCheckIns(
                    bean = bean,
                    month = monthYear.month,
                    year = monthYear.year,
                    calendar = calendar,
                    checkInItems = checkInItems
                )
            }
        }

        return checkInItems
    }


    private val categoryNames = arrayOf("生活日常", "运动")
    private val subCategoryNames = arrayOf(
        arrayOf("吃水果", "喝水", "熬夜"),
        arrayOf("篮球", "乒乓球", "羽毛球")
    )

    /**
     * 生成分组
     */
    fun createDefaultGroups(): MutableList<CheckGroupBean> = (0..1).map { id ->
        CheckGroupBean(
            groupId = id.toLong(),
            createTime = System.currentTimeMillis(),
            name =  categoryNames[id],
            groupColor = randomColor()
        )
    }.toMutableList()

    /**
     * 创建任务
     */
    fun createHabits(groups: MutableList<CheckGroupBean>): MutableList<HabitBean> {
        // subCategoryNames is indexed by each group's position in the list, so groups must contain
        // at most two entries. Habit ids, by contrast, come from groupId.
        val habits = ArrayList<HabitBean>()
        // Pre-incremented, so sort runs 1 to 6 across both groups in insertion order.
        var index = 0
        for ((groupsIndex, group) in groups.withIndex()) {
            for (i in 0..2) {
                // Example: groupId 1 gives ids 10, 11 and 12. Because i stays below 10, distinct
                // groupIds always give distinct habit ids.
                val habitId = group.groupId * 10 + i
                habits.add(
                    HabitBean(
                        habitId = habitId,
                        groupId = group.groupId,
                        icon = getHabitIconNames().random(),
                        createTime = System.currentTimeMillis(),
                        showType = randomSize(),
                        habitName = subCategoryNames[groupsIndex][i],
                        habitTag = listOf("火龙果","猕猴桃").map { TagBean(id = it.hashCode().toLong(), name = it) },
                        habitColor = randomColor(),
                        checkUnit = "个",
                        sort = ++index,
                    )
                )
            }
        }
        return habits
    }


    private fun randomColor(): String {
        val colorList = listOf(
            "#FF5733", // 红色
            "#33FF57", // 绿色
            "#3357FF", // 蓝色
            "#FF33A1", // 粉色
            "#A133FF", // 紫色
            "#33FFA1"  // 青色
        )
        // Uniform pick among the six fixed colors.
        return colorList[Random.nextInt(colorList.size)]
    }

    private fun randomSize(): Int {
        // On average half of the habits get modeC and half get modeA.
        return if (Random.nextBoolean()) AppConfig.modeC else AppConfig.modeA
    }


    // 保存日志后结束进程
    fun terminate(info: String) {
        // The log is saved first because no code runs once the process is killed.
        CrashHandler.saveCrashLog(info)
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }


    /**
     * Start of the current throttle window, in elapsedRealtime milliseconds, shared by all three
     * verify functions; 0 means no window has opened yet.
     */
    var lastRunTime = 0L
    private fun allowRun(seconds: Int): Boolean {
        val currentTime = SystemClock.elapsedRealtime() // 获取系统启动以来的时间，单位毫秒
        val timeRestore = 1.minutes.inWholeMilliseconds
        // Example: a first call at 10000 ms opens a window and returns true. A call at 10600 also
        // returns true, a call at 12000 returns false, and from 70000 on a new window opens.
        // Checks therefore run only during the first second of each minute-long window, and
        // elapsedRealtime ignores wall-clock changes.
        if (lastRunTime == 0L || currentTime - lastRunTime >= timeRestore) {
            lastRunTime = currentTime
            return true
        } else {
            return currentTime - lastRunTime < 1000
        }
    }

    fun verifySignature() {
        if (!allowRun(1)) return
        // Derives a number from the hash of proMaxId and compares it with
        // VipManager.integrityToken. Any mismatch ends the process, and the derived code
        // goes into the report.
        val h2Time = VipManager.ProductIds.proMaxId.hashCode()
        val code = h2Time.toLong() xor 0xCAFEBABEL
        val isVip = VipManager.isVip()
        if (code != VipManager.integrityToken) {
            terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("code$code")
                )
            )
        }
    }


    fun verifyProAccount() {
        if (!allowRun(1)) return
        // Ends the process when a subscription is valid but there is no current user or its
        // proType is null, since the safe call yields null in both cases.
        if (VipManager.isSubscriptionValid() && BmobUser.getCurrentUser(UserInfo::class.java)?.proType == null) {
            terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("pro${BmobUser.getCurrentUser(UserInfo::class.java)?.proType}")
                )
            )
        }
        // A VIP state without a login also ends the process.
        if (VipManager.isVip() && !BmobUser.isLogin()) {
            terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("pro2")
                )
            )
        }
    }


    fun verifyAppIntegrity() {
        if (!allowRun(1)) return

        try {
            // Compares runtime class names of the app object with fixed names; its direct
            // superclass must be android.app.Application.
            val supperName = App.app.javaClass.superclass.name
            val bb = App.app.javaClass.name
            if (supperName != "android.app.Application") terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("app$supperName")
                )
            )
            if (bb != "com.alravik.flowmark.App") terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("app$bb" )
                )
            )
            // Whether an unknown native library is present is decided by EnvironmentChecker.
            if (EnvironmentChecker.hasUnknownNativeLib(App.app)) terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("so_1" )
                )
            )
        } catch (e: Exception) {
            // Any exception thrown inside the checks also terminates, so a check that throws never
            // lets execution continue.
            terminate(
                CrashHandler.buildCrashReport(
                    App.app,
                    IllegalArgumentException("app err$e")
                )
            )
        }
    }

}
