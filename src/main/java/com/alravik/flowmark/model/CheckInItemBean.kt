/*
 * Stores one check-in record, either a habit check-in or a to-do (`isTodo`), as a Room table row
 * that can also be passed through an Android `Parcel`. `writeToParcel` and
 * `Creator.createFromParcel` must handle the persisted fields in exactly the same order. Each
 * nullable field is preceded by an int marker: 0 means null, 1 means a value follows. The
 * `@Transient @Ignore` fields live only in memory and are left out of the table, the parcel,
 * `equals` and `hashCode`. The repeat helpers read `repeatType`, `repeatInterval` and
 * `recurringTemplateId` to classify the item.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.alravik.flowmark.util.DateUtils

/**
 * Each constructor property is a table column. The `duration` getter and the ignored fields
 * declared in the body are not columns.
 */
@Entity(tableName = "checkin_item")
data class CheckInItemBean(
    @PrimaryKey(autoGenerate = true) var checkId: Long = 0,

    var habitId: Long,
    var checkTimeStamp: Long,
    var checkDayOfMonth: Int,

    var selectTag: List<TagBean>? = null,
    var checkValue: Float? = null,
    var backupValue: String? = null,
    var checkNote: String? = null,
    var imgs: List<String>? = null,

    var startTime: Long? = null,
    var endTime: Long? = null,

    var eventId: Long? = null,
    var todoName: String? = null,
    var groupId: Long? = null,
    var color: String? = null,

    // 是否是临时待办
    var isTodo: Boolean = false, // true=待办, false=习惯打卡

    // 提醒偏移时间
    var remindOffset: Long? = null,

    // 重复类型，取值见 REPEAT_* 常量
    var repeatType: Int = REPEAT_NONE,

    // 重复间隔，单位天，用于 repeatType=4
    var repeatInterval: Int? = null,

    // 关联的重复模板 ID
    var recurringTemplateId: Long? = null,

    // 重复截止时间
    var repeatEndTime: Long? = null,

    // 关联习惯 ID
    var linkHabitId: Long? = null,

    // 每周重复：选中的星期几
    var repeatDays: List<Int>? = null,

    // 父任务ID（子任务）
    var parentId: Long? = null,

    // 评论列表
    var comments: List<CommentBean>? = null

) : Parcelable {

    // ========================================================================================
    // =================================== 计算属性 ===================================
    // ========================================================================================

    /**
     * 计算持续时间 - 动态计算，不存储
     */
    val duration: Long?
        get() = if (startTime != null && endTime != null && !isTodo) {
            (endTime!! - startTime!!).coerceAtLeast(0)
        } else null

    /**
     * 获取格式化的持续时间字符串（用于显示）
     */
    fun getFormattedDuration(isChinese: Boolean = true): String {
        // A to-do never shows a duration. The `duration` getter already returns null for `isTodo`,
        // so this check only skips the `?:` path early.
        if (isTodo) return ""
        // An empty string is returned when either `startTime` or `endTime` is null.
        val durationValue = duration ?: return ""
        // For example, start 1000 and end 61000 give 60000 ms, which is passed on with `isZh` set
        // from `isChinese`. A reversed range has already been clamped to 0 by `duration`.
        return DateUtils.formatDuration(durationValue, isZh = isChinese)
    }

    // ========================================================================================
    // =================================== Ignore Property ===================================
    // ========================================================================================
    @Transient
    @Ignore
    var isOwlTime = false

    // 子任务个数
    @Transient
    @Ignore
    var subTaskCount = 0

    // 子任务完成个数
    @Transient
    @Ignore
    var subTaskDoneCount = 0

    /**
     * Like the other ignored fields around it, `habitName` must be filled in after loading or
     * unparceling. It comes back as its default (here ""), and changing it never affects equality.
     */
    @Transient
    @Ignore
    var habitName = ""

    // 子任务列表
    @Transient
    @Ignore
    var subTasks = listOf<CheckInItemBean>()

    // ========================================================================================
    // =================================== 重复打卡方法 ===================================
    // ========================================================================================

    /**
     * 是否是自定义循环
     */
    @Ignore
    fun isCycleCustom(): Boolean {
        // Both conditions are required. For example, `repeatType` 4 with `repeatInterval` 3 is
        // custom, but 4 with null or 0 is not.
        return repeatType == REPEAT_CUSTOM_DAYS && repeatInterval != null && repeatInterval!! > 0
    }

    /**
     * 是否是重复任务
     */
    @Ignore
    fun isRecurring(): Boolean = repeatType > 0

    /**
     * 是否来自重复模板
     */
    @Ignore
    fun isRepeatCheckIn(): Boolean = recurringTemplateId != null

    /**
     * The `REPEAT_*` Int values are compared against `repeatType`. `isRecurring` treats every
     * value above `REPEAT_NONE` as recurring, which includes 5.
     */
    companion object {
        // ---- 重复类型常量 ----
        const val REPEAT_NONE = 0          // 不重复（普通打卡）
        const val REPEAT_DAILY = 1         // 每天重复
        const val REPEAT_WEEKLY = 2        // 每周重复
        const val REPEAT_MONTHLY = 3       // 每月重复
        const val REPEAT_CUSTOM_DAYS = 4   // 自定义天数间隔
        const val REPEAT_AI_BIN = 5
        const val REPEAT_YEARLY = 6        // 每年重复
        /**
         * This constant is a Long, while `repeatType` is an Int, so it is not one of the
         * `repeatType` codes listed above.
         */
        const val REPEAT_DELETE: Long = -1L

        @JvmField
        val CREATOR: Parcelable.Creator<CheckInItemBean> = Creator()
    }

    class Creator : Parcelable.Creator<CheckInItemBean> {
        override fun createFromParcel(parcel: Parcel): CheckInItemBean {
            // The arguments are positional and follow the constructor's property order. Each read
            // must match the matching write in `writeToParcel`. If one marker or value is skipped,
            // every later field is read from the wrong bytes.
            return CheckInItemBean(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                // selectTag
                if (parcel.readInt() == 0) null else {
                    // This count was written right after the presence marker of 1. A count of 0
                    // produces an empty list, not null.
                    val count = parcel.readInt()
                    val list = ArrayList<TagBean>(count)
                    for (i in 0 until count) {
                        // Each element is read with this class's class loader, and its result is
                        // added as a `TagBean` without any further check.
                        list.add(parcel.readParcelable(CheckInItemBean::class.java.classLoader))
                    }
                    list
                },
                // checkValue
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                // startTime
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // endTime
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // eventId
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                // groupId
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                // isTodo
                parcel.readInt() != 0,
                // remindOffset
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt(),
                // repeatInterval
                if (parcel.readInt() == 0) null else parcel.readInt(),
                // recurringTemplateId
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // repeatEndTime
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // linkHabitId
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // repeatDays
                if (parcel.readInt() == 0) null else {
                    // The days are plain ints, read one by one in the order they were written.
                    val count = parcel.readInt()
                    val list = ArrayList<Int>(count)
                    for (i in 0 until count) {
                        list.add(parcel.readInt())
                    }
                    list
                },
                // parentId
                if (parcel.readInt() == 0) null else parcel.readLong(),
                // comments
                if (parcel.readInt() == 0) null else {
                    // The comments are read the same way as `selectTag`: a marker, then a count,
                    // then one parcelable per element.
                    val count = parcel.readInt()
                    val list = ArrayList<CommentBean>(count)
                    for (i in 0 until count) {
                        list.add(parcel.readParcelable(CheckInItemBean::class.java.classLoader))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<CheckInItemBean?> {
            // Android uses this to create typed arrays. All slots start as null.
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun toString(): String {
        // A null `endTime` is formatted as timestamp 0, so a missing end still prints as a date,
        // not as "null".
        return "checkId" + checkId + " todoName"+ todoName + " " + " repeatType"+ repeatType + " recurringId" + recurringTemplateId+ " checktime" + DateUtils.formatDateTime(checkTimeStamp) + " endtime" + DateUtils.formatDateTime(endTime?:0)
    }

    /**
     * Every constructor property is compared field by field, and the ignored in-memory fields are
     * left out. This matches the fields used in `hashCode`, so two equal beans also hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckInItemBean) return false
        if (checkId != other.checkId) return false
        if (habitId != other.habitId) return false
        if (checkTimeStamp != other.checkTimeStamp) return false
        if (checkDayOfMonth != other.checkDayOfMonth) return false
        if (selectTag != other.selectTag) return false
        // 按 equals 语义比较，而非浮点数值比较
        if ((checkValue as Any?) != (other.checkValue as Any?)) return false
        if (backupValue != other.backupValue) return false
        if (checkNote != other.checkNote) return false
        if (imgs != other.imgs) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (eventId != other.eventId) return false
        if (todoName != other.todoName) return false
        if (groupId != other.groupId) return false
        if (color != other.color) return false
        if (isTodo != other.isTodo) return false
        if (remindOffset != other.remindOffset) return false
        if (repeatType != other.repeatType) return false
        if (repeatInterval != other.repeatInterval) return false
        if (recurringTemplateId != other.recurringTemplateId) return false
        if (repeatEndTime != other.repeatEndTime) return false
        if (linkHabitId != other.linkHabitId) return false
        if (repeatDays != other.repeatDays) return false
        if (parentId != other.parentId) return false
        if (comments != other.comments) return false
        return true
    }

    /**
     * This uses the usual 31-multiplier chain over the same fields, in the same order, as
     * `equals`. A null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = checkId.hashCode()
        result = 31 * result + habitId.hashCode()
        result = 31 * result + checkTimeStamp.hashCode()
        result = 31 * result + checkDayOfMonth.hashCode()
        result = 31 * result + (selectTag?.hashCode() ?: 0)
        // `Float.hashCode` follows `Float.equals`, the same semantics the boxed comparison in
        // `equals` uses. So NaN values hash alike, and 0.0f and -0.0f may hash apart, just as they
        // compare.
        result = 31 * result + (checkValue?.hashCode() ?: 0)
        result = 31 * result + (backupValue?.hashCode() ?: 0)
        result = 31 * result + (checkNote?.hashCode() ?: 0)
        result = 31 * result + (imgs?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (todoName?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + isTodo.hashCode()
        result = 31 * result + (remindOffset?.hashCode() ?: 0)
        result = 31 * result + repeatType.hashCode()
        result = 31 * result + (repeatInterval?.hashCode() ?: 0)
        result = 31 * result + (recurringTemplateId?.hashCode() ?: 0)
        result = 31 * result + (repeatEndTime?.hashCode() ?: 0)
        result = 31 * result + (linkHabitId?.hashCode() ?: 0)
        result = 31 * result + (repeatDays?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

    /**
     * The write order is the read order in `Creator.createFromParcel`. Any field added, removed or
     * reordered here must be changed there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(checkId)
        parcel.writeLong(habitId)
        parcel.writeLong(checkTimeStamp)
        parcel.writeInt(checkDayOfMonth)
        // selectTag
        if (selectTag == null) parcel.writeInt(0) else {
            // The marker 1 is followed by the size and then each tag. A null list writes only the
            // 0 marker.
            parcel.writeInt(1)
            parcel.writeInt(selectTag!!.size)
            for (tag in selectTag!!) parcel.writeParcelable(tag, flags)
        }
        // checkValue
        if (checkValue == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // This `!!` is reached only in the non-null branch, but it reads the property a second
            // time.
            parcel.writeFloat(checkValue!!)
        }
        // `writeString` and `writeStringList` encode null themselves, so these fields take no
        // extra marker. `imgs` is read back with `createStringArrayList`.
        parcel.writeString(backupValue)
        parcel.writeString(checkNote)
        parcel.writeStringList(imgs)
        // startTime
        if (startTime == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(startTime!!) }
        // endTime
        if (endTime == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(endTime!!) }
        // eventId
        if (eventId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(eventId!!) }
        parcel.writeString(todoName)
        // groupId
        if (groupId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(groupId!!) }
        parcel.writeString(color)
        // The Boolean is written as an int, and the reader turns any non-zero value back into
        // true.
        parcel.writeInt(if (isTodo) 1 else 0)
        // remindOffset
        if (remindOffset == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(remindOffset!!) }
        // `repeatType` is a non-null Int, so it is written directly with no presence marker.
        parcel.writeInt(repeatType)
        // repeatInterval
        if (repeatInterval == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(repeatInterval!!) }
        // recurringTemplateId
        if (recurringTemplateId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(recurringTemplateId!!) }
        // repeatEndTime
        if (repeatEndTime == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(repeatEndTime!!) }
        // linkHabitId
        if (linkHabitId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(linkHabitId!!) }
        // repeatDays
        if (repeatDays == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The size is written before the elements so the reader can pre-size its list and know
            // when to stop.
            parcel.writeInt(repeatDays!!.size)
            for (day in repeatDays!!) parcel.writeInt(day)
        }
        // parentId
        if (parentId == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeLong(parentId!!) }
        // comments
        if (comments == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(comments!!.size)
            // Each comment is written with the same flags passed into this call. The reader pulls
            // them back in the same order.
            for (comment in comments!!) parcel.writeParcelable(comment, flags)
        }
    }
}
