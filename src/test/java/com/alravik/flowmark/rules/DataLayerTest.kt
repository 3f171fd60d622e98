/*
 * Checks the data layer against the test database that AppTest provides, first through the
 * repository wrapper and the DAO it exposes, then by reopening a database file written with the
 * version-1 schema. The first test relies on order: groups and habits are inserted before
 * check-ins that reference the Run habit's generated id, and deletion runs after the searches that
 * still expect both Run records. The migration test needs exclusive use of the database file, so
 * it closes and clears the shared AppDatabase instance before rewriting the file.
 */
package com.alravik.flowmark.rules

import android.database.sqlite.SQLiteDatabase
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.ResositoryDao
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import android.graphics.Color
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DataLayerTest : AppTest() {
    /**
     * Builds an unsaved habit in the all-items group with a fixed createTime of 1 and a red
     * colour; tags stay null unless given, which gives the Read habit no tags.
     */
    private fun habit(name: String, tags: List<TagBean>? = null) =
        HabitBean(groupId = AppConfig.allGroupId, createTime = 1L, showType = 0, habitName = name, habitColor = "#FF0000", habitTag = tags)

    @Test
    fun daoCallsTheJobsMake() = runBlocking {
        // Writes go through the repository, while reads use both the repository and its
        // checkInDao, so each assertion shows which layer produced the value.
        val repo = ResositoryDao(db.checkInDao())
        val dao = repo.checkInDao
        assertEquals(setOf(AppConfig.allGroupId, AppConfig.todoGroupId), dao.getAllGroupsSync().map { it.groupId }.toSet())
        repo.insertGroup(CheckGroupBean(createTime = 2L, name = "Sport", groupColor = "#00FF00"))
        val tag = TagBean(id = 7L, name = "mood", type = TagBean.TYPE_MULTIPLE, tags = mutableListOf("ok", "good"))
        repo.insertHabit(habit("Run", listOf(tag)))
        repo.insertHabit(habit("Read"))
        val habits = dao.getAllHabits().associateBy { it.habitName }
        // Repository inserts give habits decreasing negative sort values: the first habit gets -1
        // and the next gets -2.
        assertEquals(-1, habits["Run"]!!.sort)
        assertEquals(-2, habits["Read"]!!.sort)
        // The tag was built with plain strings in tags, and after the round trip it carries
        // subTags with the same names in the same order.
        assertEquals(listOf("ok", "good"), habits["Run"]!!.habitTag!![0].subTags.map { it.name })
        val runId = habits["Run"]!!.habitId
        val t = 1_700_000_000_000L
        repo.insertCheckInItem(CheckInItemBean(habitId = runId, checkTimeStamp = t, checkDayOfMonth = 20000, checkValue = 2.5f,
            checkNote = "legs", imgs = listOf("a.jpg", "b.jpg"), selectTag = listOf(tag.copy(value = "ok"))))
        repo.insertCheckInItem(CheckInItemBean(habitId = runId, checkTimeStamp = t + 60_000, checkDayOfMonth = 20000))
        val todoId = repo.insertCheckInItemReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = t, checkDayOfMonth = 20000,
            isTodo = true, todoName = "buy milk", groupId = AppConfig.todoGroupId, repeatDays = listOf(1, 3)))
        repo.insertCheckInItem(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = t, checkDayOfMonth = 20000, isTodo = true, todoName = "sub", parentId = todoId))

        val day = repo.getCheckRecordsByTimeRange(t - 1000, t + 120_000)
        assertEquals(4, day.size)
        val first = day.first { it.checkNote == "legs" }
        assertEquals(listOf("a.jpg", "b.jpg"), first.imgs)
        assertEquals("ok", first.selectTag!![0].value)
        assertEquals(listOf(1, 3), repo.getTodoCheckRecordsSync().first { it.checkId == todoId }.repeatDays)
        assertEquals(listOf("sub"), dao.getSubTasksByParentId(todoId).map { it.todoName })
        assertEquals(listOf(AppConfig.todoGroupId), repo.getActiveTodoGroupIds())
        assertEquals(listOf("legs"), dao.searchCheckIns("mood").map { it.checkNote })
        assertEquals(listOf("buy milk"), dao.searchCheckIns("milk").map { it.todoName })
        // Deletion removes the later Run record at t+60000 and leaves the one at t, and it returns
        // false for Read, which has no check-ins.
        assertTrue(repo.deleteLatestCheckInByHabitId(runId))
        assertEquals(listOf(t), dao.getAllCheckIns().filter { it.habitId == runId }.map { it.checkTimeStamp })
        assertFalse(repo.deleteLatestCheckInByHabitId(habits["Read"]!!.habitId))

        // Gives Read a styleD cycle with a styleC goal of 60 by mutating the loaded bean; only
        // this in-memory copy is changed.
        val goal = habits["Read"]!!.apply { goalCycleType = AppConfig.IdConstants.styleD; goalType = AppConfig.IdConstants.styleC; goalValueFloat = 60f }
        val rec = { ts: Long, v: Float? -> CheckInItemBean(habitId = goal.habitId, checkTimeStamp = ts, checkDayOfMonth = 14, checkValue = v) }
        val owl = rec(t + 86_400_000L, null).apply { isOwlTime = true }
        // Day 14 holds values 20 and 25 plus an owl-time record with no value, so its progress is
        // 45/60, which gives 75 done and 25 remaining.
        val cells = repo.getCheckInListByDays(goal, listOf(14, 15), listOf(Color.LTGRAY), mapOf(14 to listOf(rec(t, 20f), rec(t, 25f), owl)), isAnalysisPage = true)
        assertEquals(listOf(75f, 25f), cells[0].goalProgress!!.toList())
        // The label matches timestamp t of the valued records, not the owl record one day later.
        assertEquals(DateUtils.formatDate(t), cells[0].dateInfo)
        // Day 15 has no records, so it takes the background colour instead of the single LTGRAY
        // shade.
        assertEquals(Color.parseColor(AppConfig.backgroundColor), cells[1].color)
    }

    @Test
    fun migratesFromVersionOne() {
        // The shared instance is closed and set to null so that getInstance below reopens the file
        // rewritten here.
        AppDatabase.INSTANCE!!.close()
        AppDatabase.INSTANCE = null
        val file = app.getDatabasePath("app_database")
        app.deleteDatabase("app_database")
        // The directory is recreated because openOrCreateDatabase needs the parent folder to
        // exist.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // Version-1 tables are created by hand, and the INSERTs below fill them by column
            // position, so the column order must stay as written.
            execSQL("CREATE TABLE checkin_item (checkId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, habitId INTEGER NOT NULL, checkTimeStamp INTEGER NOT NULL, checkDayOfMonth INTEGER NOT NULL, selectTag TEXT, checkValue REAL, backupValue TEXT, checkNote TEXT, imgs TEXT)")
            execSQL("CREATE TABLE checkin_group (groupId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, createTime INTEGER NOT NULL, name TEXT NOT NULL, groupColor TEXT)")
            execSQL("CREATE TABLE habit (habitId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, groupId INTEGER NOT NULL, createTime INTEGER NOT NULL, lastCheckTime INTEGER, showType INTEGER NOT NULL, remindEnable INTEGER NOT NULL, remindInterval INTEGER NOT NULL, remindUnit INTEGER NOT NULL, habitName TEXT NOT NULL, speedMode INTEGER NOT NULL, habitTag TEXT, habitColor TEXT NOT NULL, checkUnit TEXT, icon TEXT, archive INTEGER NOT NULL, sort INTEGER NOT NULL, backupValue TEXT)")
            execSQL("INSERT INTO habit VALUES (3, 5, 1, NULL, 0, 0, 1, 2, 'Old', 0, NULL, '#123456', NULL, NULL, 0, 0, NULL)")
            execSQL("INSERT INTO checkin_item VALUES (1, 3, 1000, 19000, NULL, 4.0, NULL, 'n', 'x.jpg')")
            // Setting the SQLite user version to 1 makes the next open go through the migration
            // path.
            version = 1
            close()
        }
        val dao = AppDatabase.getInstance(app).checkInDao()
        runBlocking {
            val h = dao.getHabitByIdSync(3)!!
            assertEquals(5, h.colorMax)
            assertFalse(h.timerEnabled || h.isTodo || h.calanderSync)
            val c = dao.getAllCheckIns().single()
            // The stored text 'x.jpg' is read back as a one-element image list.
            assertEquals(listOf("x.jpg"), c.imgs)
            assertFalse(c.isTodo)
            // The version-1 group table was empty, so the two default groups must come from the
            // migration or from opening the database.
            assertEquals(setOf(AppConfig.allGroupId, AppConfig.todoGroupId), dao.getAllGroupsSync().map { it.groupId }.toSet())
        }
    }
}
