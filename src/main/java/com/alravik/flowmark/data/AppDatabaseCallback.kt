/*
 * Room callback that fills in the default groups when the database file is first created, by
 * calling AppDatabase.insertDefaultAllGroup on the new database.
 */
package com.alravik.flowmark.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alravik.flowmark.util.HabitDataFactory

class AppDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // 在数据库首次创建时执行
        AppDatabase.insertDefaultAllGroup(db) // 插入默认分组
    }

    // 插入测试数据
    private fun seedTestData() {

        // Builds groups, then habits from those groups, then check-ins from those habits, and
        // inserts them in that order. When INSTANCE is still null, every dao call is skipped and
        // nothing is written.
        val startTime = System.currentTimeMillis()
        startTime.toString()

        // 1. 获取 DAO
        // 从已创建的 AppDatabase 实例获取，实例未创建时为 null
        val dao = AppDatabase.INSTANCE?.checkInDao()

        // 2. 创建默认分组
        val mockGroups = HabitDataFactory.createDefaultGroups()
        mockGroups.forEach {
            it.toString()
            dao?.insertOnce(it)
        }

        // 3. 创建模拟习惯
        val mockHabits = HabitDataFactory.createHabits(mockGroups)

        // 4. 生成模拟记录
        val mockRecords = HabitDataFactory.generateCheckIns(mockHabits)

        // 5. 写入数据库 (I/O 操作)
        mockHabits.forEach { habit ->
            dao?.insertHabitTest(habit)
            habit.toString()
        }
        mockRecords.forEach { record ->
            dao?.insertRecordTest(record)
        }
        (System.currentTimeMillis() - startTime).toString()
    }

}
