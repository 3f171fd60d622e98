package com.alravik.flowmark.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.GroupWithHabits
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.HabitWithCheckIns

@Dao
interface CheckInDao {

    /**
     * 根据习惯ID获取所有打卡记录
     */
    @Query("SELECT * FROM checkin_item WHERE habitId = :id")
    fun getCheckRecordByHabit(id: Int): LiveData<List<CheckInItemBean>>

    @Delete
    suspend fun deleteHabit(habit: HabitBean)

    @Query("DELETE FROM checkin_item WHERE habitId = :habitId")
    suspend fun deleteCheckInsByHabitId(habitId: Long)

    /**
     * checkTimeStamp is turned into a local-time "MM-dd" string, so the year is ignored; for
     * example monthDay "03-15" matches every March 15 check-in in any year. The caller must pass
     * the same zero-padded format or nothing matches.
     */
    @Query("""
    SELECT * FROM checkin_item
    WHERE strftime('%m-%d', checkTimeStamp / 1000, 'unixepoch', 'localtime') = :monthDay
    ORDER BY checkTimeStamp DESC
""")
    suspend fun getCheckInsForOnThisDay(monthDay: String): List<CheckInItemBean>



    /**
     * Returns only finished rows (endTime set) whose recurringTemplateId is one of the given ids;
     * BETWEEN includes both startTime and endTime.
     */
    @Query("\n    SELECT * FROM checkin_item \n    WHERE recurringTemplateId IN (:templateIds) \n    AND endTime IS NOT NULL \n    AND checkTimeStamp BETWEEN :startTime AND :endTime\n")
     suspend fun getCompletionRecordsForTemplates(templateIds: List<Long>, startTime: Long, endTime: Long): List<CheckInItemBean>

    /**
     * A higher sort value comes first, and the newest createTime breaks ties.
     */
    @Query("SELECT * FROM habit ORDER BY sort DESC, createTime DESC")
    fun getAllHabit(): LiveData<List<HabitBean>>

    @Query("SELECT * FROM habit WHERE archive = 1 ORDER BY sort DESC, createTime DESC")
    fun getAllHabitArchive(): LiveData<List<HabitBean>>

    /**
     * Unarchived habits only, in the same order that getAllHabit uses.
     */
    @Query("SELECT * FROM habit WHERE archive = 0 ORDER BY sort DESC, createTime DESC")
    suspend fun getAllHabitsNoArchiveSync(): List<HabitBean>

    @Query("SELECT * FROM habit")
    suspend fun getAllHabits(): List<HabitBean>

    @Query("SELECT * FROM habit WHERE habitId = :id")
    fun getHabitById(id: Long): LiveData<HabitBean>

    @Query("SELECT * FROM habit WHERE habitId = :id")
    suspend fun getHabitByIdSync(id: Long): HabitBean?

    @Transaction
    @Query("SELECT * FROM habit WHERE groupId = :groupId")
    fun getHabitsWithCheckIns(groupId: Long): LiveData<List<HabitWithCheckIns>>

    /**
     * REPLACE means a row whose primary key already exists is deleted and inserted again instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCheckIns(checkIns: List<CheckInItemBean>)

    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId ORDER BY checkTimeStamp DESC LIMIT 1")
    fun getLatestCheckInByHabitId(habitId: Long): LiveData<CheckInItemBean?>

    /**
     * Same query as the LiveData version above, returned once; deleteLatestCheckIn relies on it.
     */
    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId ORDER BY checkTimeStamp DESC LIMIT 1")
    suspend fun getLatestCheckInByHabitIdSync(habitId: Long): CheckInItemBean?

    @Transaction
    suspend fun deleteLatestCheckIn(habitId: Long): Boolean {
        // The read and the delete run in one transaction, so another write cannot change which row
        // counts as the latest between them.
        val latest = getLatestCheckInByHabitIdSync(habitId)
        return if (latest != null) {
            delete(latest)
            true
        } else {
            // false tells the caller the habit had no check-in to undo.
            false
        }
    }

    @Delete
    suspend fun delete(item: CheckInItemBean)

    @Query("SELECT * FROM checkin_item WHERE checkId = :id")
    suspend fun getCheckSyncById(id: Long): CheckInItemBean?

    @Query("SELECT * FROM checkin_item")
    suspend fun getAllCheckIns(): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE imgs IS NOT NULL AND imgs != '' AND (endTime IS NULL OR endTime != -1) ORDER BY checkTimeStamp DESC")
    suspend fun getAllCheckInsWithPhotos(): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE  habitId = :habitId AND selectTag IS NOT NULL ORDER BY checkTimeStamp DESC")
    suspend fun getAllCheckInsWithTags(habitId: Long): List<CheckInItemBean>


    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND checkValue IS NOT NULL ORDER BY checkTimeStamp DESC")
    suspend fun getAllCheckInsWithValue(habitId: Long): List<CheckInItemBean>

    /**
     * Oldest first with LIMIT 1, so this gives the first check-in that has a checkValue, or null
     * if none has one.
     */
    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND checkValue IS NOT NULL ORDER BY checkTimeStamp ASC LIMIT 1")
    fun getFirstNonNullCheckInByHabitId(habitId: Long): CheckInItemBean?


    @Update
    suspend fun update(item: CheckInItemBean)

    @Update
    suspend fun update(item: HabitBean)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(item: CheckInItemBean)

    /**
     * Room returns the rowid of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecordReturnId(item: CheckInItemBean): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecordTest(item: CheckInItemBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHabitTest(item: HabitBean)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroup(item: CheckGroupBean)

    @Query("SELECT * FROM checkin_group ORDER BY createTime ASC")
    fun getAll(): LiveData<List<CheckGroupBean>>

    @Transaction
    @Query("SELECT * FROM checkin_group")
    fun getGroupsWithHabits(): LiveData<List<GroupWithHabits>>

    @Query("SELECT * FROM checkin_group WHERE groupId = :id")
    suspend fun getGroupByIdSync(id: Long): CheckGroupBean?


    @Query("SELECT * FROM checkin_group WHERE groupId = :id")
    fun getById(id: Long): LiveData<CheckGroupBean?>

    @Query("SELECT * FROM checkin_group ORDER BY createTime ASC")
    suspend fun getAllGroupsSync(): List<CheckGroupBean>

    @Query("SELECT * FROM checkin_group")
    suspend fun getAllGroups(): List<CheckGroupBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOnce(user: CheckGroupBean)

    @Update
    suspend fun update(user: CheckGroupBean)


    @Delete
    suspend fun delete(user: CheckGroupBean)

    @Query("SELECT * FROM checkin_item WHERE habitId IN (:habitIds)")
    fun getCheckRecordsByHabitIds(habitIds: List<Long>): LiveData<List<CheckInItemBean>>

    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND checkTimeStamp BETWEEN :startTime AND :endTime")
    fun getCheckRecordsByHabitIdAndTimeRange(habitId: Long, startTime: Long, endTime: Long): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND checkTimeStamp BETWEEN :startTime AND :endTime")
    fun getCheckRecordsByHabitIdAndTimeRangeLive(habitId: Long, startTime: Long, endTime: Long): LiveData<List<CheckInItemBean>>

    /**
     * Matches rows that repeat (repeatType > 0) and have no recurringTemplateId of their own, that
     * is, the rows other rows can point to.
     */
    @Query("SELECT * FROM checkin_item WHERE repeatType > 0 AND recurringTemplateId IS NULL")
    fun getTodoCheckTemplates(): LiveData<List<CheckInItemBean>>


    /**
     * NULL must be tested on its own because NULL <= 0 is not true in SQL; a row with a NULL
     * repeatType would otherwise drop out. Results are in ascending time order for display across
     * the range.
     */
    @Query("SELECT * FROM checkin_item WHERE checkTimeStamp BETWEEN :startTime AND :endTime AND (repeatType <= 0 OR repeatType IS NULL) AND (endTime IS NULL OR endTime != -1) ORDER BY checkTimeStamp ASC")
    fun getCheckRecordsByTimeRangeLive(startTime: Long, endTime: Long): LiveData<List<CheckInItemBean>>

    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND (repeatType <= 0 OR repeatType IS NULL) AND (endTime IS NULL OR endTime != -1) ")
    suspend fun getTodoCheckSync(): List<CheckInItemBean>
    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND (repeatType <= 0 OR repeatType IS NULL) AND (endTime IS NULL OR endTime != -1) ")
    fun getTodoCheckLive(): LiveData<List<CheckInItemBean>>

    @Query("SELECT * FROM checkin_item WHERE repeatType > 0 AND recurringTemplateId IS NULL")
    suspend fun getTodoCheckTemplatesSync(): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE isTodo = 1  AND (repeatType <= 0 OR repeatType IS NULL) AND checkTimeStamp BETWEEN :startTime AND :endTime")
    suspend fun getTodoCheckSync(startTime: Long, endTime: Long): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE checkTimeStamp BETWEEN :startTime AND :endTime AND (repeatType <= 0 OR repeatType IS NULL) AND (endTime IS NULL OR endTime != -1) ORDER BY checkTimeStamp ASC")
    suspend fun getCheckRecordsByTimeRange(startTime: Long, endTime: Long): List<CheckInItemBean>

    /**
     * The window is applied to endTime, the completion time, not to the scheduled checkTimeStamp.
     */
    @Query("SELECT * FROM checkin_item WHERE isTodo = 1  AND (repeatType <= 0 OR repeatType IS NULL) AND endTime BETWEEN :startTime AND :endTime")
    suspend fun getTodoCheckDoneSync(startTime: Long, endTime: Long): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND (endTime IS NULL) AND checkTimeStamp == 0 ORDER BY startTime DESC")
    suspend fun getTodoNoTimeSync(): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND (repeatType <= 0 OR repeatType IS NULL) AND checkTimeStamp BETWEEN :startTime AND :endTime AND endTime IS NULL")
    suspend fun getTodoUnCheckSync(startTime: Long, endTime: Long): List<CheckInItemBean>

    @Query("DELETE FROM habit")
    suspend fun deleteAllHabits()

    @Query("DELETE FROM checkin_group")
    suspend fun deleteAllGroups()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(groups: List<CheckGroupBean>)


    @Query("DELETE FROM checkin_item")
    suspend fun deleteAllCheckIns()

    /**
     * insertGroup uses REPLACE, so each whole group row is written again, not only its sort field.
     * A failure rolls the whole batch back.
     */
    @Transaction
    suspend fun updateGroupSortBatch(items: List<CheckGroupBean>) {
        items.forEach { item -> insertGroup(item) }
    }

    @Query("SELECT MIN(checkTimeStamp) FROM checkin_item WHERE isTodo = 0 AND checkTimeStamp BETWEEN :startTime AND :endTime")
    suspend fun getEarliestCheckInTime(startTime: Long, endTime: Long): Long?


    @Query("SELECT MIN(checkTimeStamp) FROM checkin_item WHERE habitId = :habitId")
    suspend fun getEarliestCheckInTimeForHabit(habitId: Long): Long?

    @Query("SELECT COALESCE(MIN(sort), 0) - 1 FROM habit")
    suspend fun getPrveSort(): Int

    /**
     * COALESCE makes an empty habit table give 1; otherwise the result is one above the current
     * maximum, for example 7 gives 8.
     */
    @Query("SELECT COALESCE(MAX(sort), 0) + 1 FROM habit")
    suspend fun getNextSort(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHabits(habits: List<HabitBean>)

    @Query("""
    SELECT * FROM checkin_item 
    WHERE isTodo = 1 AND endTime IS NULL AND checkTimeStamp > :time AND remindOffset IS NOT NULL
""")
    suspend fun getTodoReminders( time: Long = System.currentTimeMillis()
    ): List<CheckInItemBean>


    @Transaction
    suspend fun updateHabitSortBatch(items: List<HabitBean>) {
        // All updates share one transaction, so a reordering is never left half-applied.
        items.forEach { item -> update(item) }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHabitInner(item: HabitBean): Long

    @Transaction
    suspend fun insertHabit(habit: HabitBean) {
        // getPrveSort gives one below the smallest sort (-1 on an empty table). Because lists
        // order by sort DESC, the new habit goes last; for example, existing sorts 3 and 5 give
        // the new habit 2.
        habit.sort = getPrveSort()
        // The returned rowid is written back into the same object, so the caller's reference
        // carries the stored id.
        habit.habitId = insertHabitInner(habit)
    }


    /**
     * Inclusive lower bound and no upper bound: everything from startTime on.
     */
    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND checkTimeStamp >= :startTime")
    fun getRecentCheckIns(habitId: Long, startTime: Long): LiveData<List<CheckInItemBean>>

    @Query("SELECT * FROM habit WHERE remindEnable = 1 AND archive = 0")
    suspend fun getAllHabitsWithReminderEnabled(): List<HabitBean>


    /**
     * Both rows of a swap are saved together so their sort values stay consistent.
     */
    @Transaction
    suspend fun updateHabitSort(oldItem: HabitBean, newItem: HabitBean) {
        update(oldItem)
        update(newItem)
    }

    @Query("UPDATE checkin_item SET groupId = :toGroupId WHERE isTodo = 1 AND groupId = :fromGroupId")
    suspend fun reassignTodosGroup(fromGroupId: Long, toGroupId: Long)

    /**
     * Null arguments are skipped, and whatever is given commits as one unit.
     */
    @Transaction
    suspend fun insertCheckInTodoHabit(itemTodo: CheckInItemBean?, itemHabit: CheckInItemBean?, habit: HabitBean?) {
        itemTodo?.let { insertRecord(it) }
        itemHabit?.let { insertRecord(it) }
        habit?.let { update(it) }
    }

    @Transaction
    suspend fun runInTransaction(block: suspend () -> Unit) {
        // Every DAO call made inside block joins this transaction.
        block()
    }

    @Query("SELECT * FROM checkin_item WHERE checkTimeStamp BETWEEN :startOfDay AND :endOfDay ORDER BY checkTimeStamp DESC")
    suspend fun getCheckInsForDayRange(startOfDay: Long, endOfDay: Long): List<CheckInItemBean>


    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND parentId = :parentId")
    suspend fun getSubTasksByParentId(parentId: Long): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE (selectTag LIKE '%\"name\":\"%' || :query || '%\"%') OR (checkNote LIKE '%' || :query || '%') OR(todoName LIKE '%' || :query || '%') ORDER BY checkTimeStamp DESC")
    suspend fun searchCheckIns(query: String): List<CheckInItemBean>

    @Query("SELECT * FROM checkin_item WHERE habitId = :habitId AND ((selectTag LIKE '%\"name\":\"%' || :query || '%\"%') OR (checkNote LIKE '%' || :query || '%')) ORDER BY checkTimeStamp DESC")
    suspend fun searchCheckInsByHabit(habitId: Long, query: String): List<CheckInItemBean>

    /**
     * 根据条件查询数据
     */
    @RawQuery
    suspend fun searchWithFilters(query: SupportSQLiteQuery): List<CheckInItemBean>


    /** 已完成但未设置时间的Todo*/
    @Query("SELECT * FROM checkin_item WHERE isTodo = 1 AND checkTimeStamp = 0 AND (repeatType <= 0 OR repeatType IS NULL) AND endTime IS NOT NULL AND endTime != -1 AND endTime BETWEEN :startTime AND :endTime")
    suspend fun getCompletedUnscheduledTodos(startTime: Long, endTime: Long): List<CheckInItemBean>


    /** 获取随机记录功能的 Query方法*/
    @Query("SELECT * FROM checkin_item ORDER BY RANDOM() LIMIT 1")
    suspend fun getRandomCheckIn():CheckInItemBean?

    @Query(" SELECT DISTINCT groupId FROM checkin_item  WHERE isTodo = 1 AND groupId IS NOT NULL")
    suspend fun getActiveTodoGroupIds(): List<Long>

}
