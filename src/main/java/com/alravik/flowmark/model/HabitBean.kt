/*
 * Stores one habit as a Room row in the "habit" table and moves it between Android components as a
 * Parcelable. The constructor properties are the persisted columns. The body properties marked
 * @Ignore and @Transient hold values set at run time; they are not stored, not parcelled, and not
 * part of the data class equals, hashCode or copy. writeToParcel and Creator.createFromParcel must
 * keep the same field order because the parcel carries no names: each nullable value is preceded
 * by a 0 or 1 presence flag, and each list by a flag and a size. goalFinal turns the two goal
 * fields into one usable target.
 */
package com.alravik.flowmark.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.util.AppConfig

/**
 * habitId defaults to 0 so that, with autoGenerate, Room assigns a new key on insert. Any
 * constructor property added here must also be written in writeToParcel and read in
 * createFromParcel at the matching position, or it comes back from a parcel with its default
 * value.
 */
@Entity(tableName = "habit")
data class HabitBean(
    @PrimaryKey(autoGenerate = true)
    var habitId: Long = 0,
    var groupId: Long,
    var createTime: Long,
    var lastCheckTime: Long? = null,
    var showType: Int,
    var remindEnable: Boolean = false,
    var remindInterval: Int = 1,
    /** 提醒间隔的周期 */
    var remindUnit: Int = 2,
    var habitName: String,
    var speedMode: Boolean = false,
    var habitTag: List<TagBean>? = null,
    var habitColor: String,
    var checkUnit: String? = null,
    var icon: String? = null,
    var archive: Boolean = false,
    var timerEnabled: Boolean = false,
    var sort: Int = 0,
    var backupValue: String? = null,
    var colorMax: Int = AppConfig.columnCount,
    @Deprecated("此属性已废弃，请使用defaultValueFloat代替", ReplaceWith("defaultValueFloat"), DeprecationLevel.WARNING)
    var defaultValue: Int? = null, //默认添加的进度值
    var defaultValueFloat: Float? = null,
    var endTime: Long? =null,
    var startGoalTime: Long? = null,
    var goalValue: Int? = null, //最终需达成目标值
    var goalValueFloat: Float? = null, //最终需达成目标值 float类型
    var goalType: Int? = null, //目标类型
    var goalCycleType: Int? = null, //目标周期类型
    var reminderDays: List<Int>? = null,   //指定提醒的日期
    var reminderTimes: List<Long>? = null,   //指定提醒时间
    var calanderSync: Boolean = false,
    var isAvgValue: Boolean = false,
    var isGoalDecreasing: Boolean = false, //目标值是否递减
    var isTodo : Boolean=false//是否待办
) :Parcelable{
    @Ignore
    @Transient
    var checkInDays:Int=0//打卡天数

    @Ignore
    @Transient
    var checkInTimes:Int=0//打卡次数

    @Ignore
    @Transient
    var checkInTimesToday:Int=0//今日打卡次数

    @Ignore
    @Transient
    var checkInTimesDay:Int=0//其中一天打卡次数


    @Ignore
    @Transient
    var checkInDayData:List<CheckInDayData>?=null//按天的打卡数据

    @Ignore
    @Transient
    var remindOut:Boolean=false//是否在提醒

    @Ignore
    @Transient
    var monthListData:List<MonthInfoBean>?=null

    @Ignore
    @Transient
    var progressValue:Float=0f

    /**
     * The initial value is the ARGB colour int of Color.GRAY, not a resource id.
     */
    @Transient
    @Ignore
    var secondColor: Int = Color.GRAY

    @Transient
    @Ignore
    var peridTotalDays: Int = 1

    @Transient
    @Ignore
    var progressDays: Int = 50

    @Transient
    @Ignore
    var displayTagContent: String = ""

    /**
     * Joins the name and sort with "<>". For example, habitName "Run" and sort 3 give "Run<>3".
     */
    fun toSort(): String {
        return "${habitName}<>${sort}"
    }

    /**
     * Recomputed on every read. goalValueFloat wins over goalValue, and if both are null the
     * result is null.
     */
    val goalFinal: Float?
        get() {
        val goal = this.goalValueFloat ?: this.goalValue?.toFloat()
        if (goal == null) {
            return null
        }
        // NaN is checked before the decreasing flag, so it maps to 1 even for a decreasing goal.
        if (goal.isNaN()) {
            return 1F
        }
        // A decreasing goal keeps its value even when it is zero or negative. goalValue 0 returns
        // 0F here, while the same value on a non-decreasing goal returns 1F below.
        if (this.isGoalDecreasing) {
            return goal
        }
        // Non-decreasing goals are raised to 1 only when they are zero or below, so 0.5F passes
        // through unchanged.
        if (goal <= 0F) {
            return 1F
        }
        return goal
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(habitId)
        out.writeLong(groupId)
        out.writeLong(createTime)
        // Copied into a local because a var property cannot be smart-cast to non-null. The same
        // pattern is used for every nullable field below.
        val lastCheckTime = this.lastCheckTime
        if (lastCheckTime == null) {
            // The presence flag is written as 0 alone for null, or as 1 followed by the value.
            // createFromParcel reads the flag first and reads the value only after it.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(lastCheckTime)
        }
        out.writeInt(this.showType)
        // Booleans travel as ints, and the reader treats any non-zero int as true.
        out.writeInt(if (this.remindEnable) 1 else 0)
        out.writeInt(this.remindInterval)
        out.writeInt(this.remindUnit)
        out.writeString(this.habitName)
        out.writeInt(if (this.speedMode) 1 else 0)

        val habitTag = this.habitTag
        if (habitTag == null) {
            out.writeInt(0)
        } else {
            // The layout is flag, count, then each TagBean's own parcel data back to back.
            // TagBean's writeToParcel and the parcelize creator used in createFromParcel must
            // therefore agree.
            out.writeInt(1)
            out.writeInt(habitTag.size)
            habitTag.forEach {
                it.writeToParcel(out, flags)
            }
        }

        out.writeString(this.habitColor)
        out.writeString(this.checkUnit)
        out.writeString(this.icon)
        out.writeInt(if (this.archive) 1 else 0)
        out.writeInt(if (this.timerEnabled) 1 else 0)
        out.writeInt(this.sort)
        out.writeString(this.backupValue)
        out.writeInt(this.colorMax)
        // The deprecated integer default is still written next to defaultValueFloat, so each
        // survives a round trip on its own.
        val defaultValue = this.defaultValue
        if (defaultValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(defaultValue)
        }
        val defaultValueFloat = this.defaultValueFloat
        if (defaultValueFloat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(defaultValueFloat)
        }
        val endTime = this.endTime
        if (endTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(endTime)
        }
        val startGoalTime = this.startGoalTime
        if (startGoalTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(startGoalTime)
        }
        val goalValue = this.goalValue
        if (goalValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goalValue)
        }
        val goalValueFloat = this.goalValueFloat
        if (goalValueFloat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(goalValueFloat)
        }
        val goalType = this.goalType
        if (goalType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goalType)
        }
        val goalCycleType = this.goalCycleType
        if (goalCycleType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goalCycleType)
        }
        val reminderDays = this.reminderDays
        if (reminderDays == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The element count goes before the elements so the reader knows how many ints to
            // take.
            out.writeInt(reminderDays.size)
            reminderDays.forEach {
                out.writeInt(it)
            }
        }

        val reminderTimes = this.reminderTimes
        if (reminderTimes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(reminderTimes.size)
            reminderTimes.forEach {
                out.writeLong(it)
            }
        }
        out.writeInt(if (this.calanderSync) 1 else 0)
        out.writeInt(if (this.isAvgValue) 1 else 0)
        out.writeInt(if (this.isGoalDecreasing) 1 else 0)
        // This is the last field written. A field added after it must be read after isTodo in
        // createFromParcel.
        out.writeInt(if (this.isTodo) 1 else 0)
    }

    class Creator : Parcelable.Creator<HabitBean> {
        /**
         * Reads fields strictly in the order writeToParcel wrote them. One missing or swapped read
         * shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): HabitBean {
            val habitId = parcel.readLong()
            val groupId = parcel.readLong()
            val createTime = parcel.readLong()

            val lastCheckTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val showType = parcel.readInt()
            val remindEnable = parcel.readInt() != 0
            val remindInterval = parcel.readInt()
            val remindUnit = parcel.readInt()
            // habitName and habitColor are written from non-null properties, so the !! holds for
            // parcels produced by writeToParcel.
            val habitName = parcel.readString()!!
            val speedMode = parcel.readInt() != 0

            val habitTag = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<TagBean>(size).apply {
                    repeat(size) {
                        // Each tag is rebuilt by TagBean's parcelize creator, which reads from the
                        // current parcel position.
                        add(kotlinx.parcelize.parcelableCreator<TagBean>().createFromParcel(parcel))
                    }
                }
            }

            val habitColor = parcel.readString()!!
            val checkUnit = parcel.readString()
            val icon = parcel.readString()
            val archive = parcel.readInt() != 0
            val timerEnabled = parcel.readInt() != 0
            val sort = parcel.readInt()
            val backupValue = parcel.readString()
            val colorMax = parcel.readInt()

            // Each nullable read consumes the presence int first. The value is read only when that
            // int is non-zero.
            val defaultValue = if (parcel.readInt() == 0) null else parcel.readInt()
            val defaultValueFloat = if (parcel.readInt() == 0) null else parcel.readFloat()
            val endTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val startGoalTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val goalValue = if (parcel.readInt() == 0) null else parcel.readInt()
            val goalValueFloat = if (parcel.readInt() == 0) null else parcel.readFloat()
            val goalType = if (parcel.readInt() == 0) null else parcel.readInt()
            val goalCycleType = if (parcel.readInt() == 0) null else parcel.readInt()

            val reminderDays = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Int>(size).apply {
                    repeat(size) {
                        add(parcel.readInt())
                    }
                }
            }

            val reminderTimes = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Long>(size).apply {
                    repeat(size) {
                        add(parcel.readLong())
                    }
                }
            }

            val calanderSync = parcel.readInt() != 0
            val isAvgValue = parcel.readInt() != 0
            val isGoalDecreasing = parcel.readInt() != 0
            val isTodo = parcel.readInt() != 0

            // Body properties such as checkInDays are not passed here, so they take their initial
            // values.
            return HabitBean(
                habitId = habitId,
                groupId = groupId,
                createTime = createTime,
                lastCheckTime = lastCheckTime,
                showType = showType,
                remindEnable = remindEnable,
                remindInterval = remindInterval,
                remindUnit = remindUnit,
                habitName = habitName,
                speedMode = speedMode,
                habitTag = habitTag,
                habitColor = habitColor,
                checkUnit = checkUnit,
                icon = icon,
                archive = archive,
                timerEnabled = timerEnabled,
                sort = sort,
                backupValue = backupValue,
                colorMax = colorMax,
                defaultValue = defaultValue,
                defaultValueFloat = defaultValueFloat,
                endTime = endTime,
                startGoalTime = startGoalTime,
                goalValue = goalValue,
                goalValueFloat = goalValueFloat,
                goalType = goalType,
                goalCycleType = goalCycleType,
                reminderDays = reminderDays,
                reminderTimes = reminderTimes,
                calanderSync = calanderSync,
                isAvgValue = isAvgValue,
                isGoalDecreasing = isGoalDecreasing,
                isTodo = isTodo
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<HabitBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HabitBean> = Creator()
    }
}
