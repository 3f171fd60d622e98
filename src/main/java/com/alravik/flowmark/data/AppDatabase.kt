/*
 * Defines the Room database over check-in items, groups and habits, and hands out one shared
 * instance through getInstance. The schema is at version 15, and fourteen Migration objects step
 * an older file forward one version at a time by adding columns to the habit, checkin_item and
 * checkin_group tables. Default groups are written by insertDefaultAllGroup, both from the
 * creation callback on a fresh install and from the 9→10 migration on upgrade. The 8→9 step uses a
 * narrower insert that fits the table before it gained isTodo.
 */
package com.alravik.flowmark.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ConvertersCustom

/**
 * The version must equal the end of the last registered migration (14→15). Raising it without a
 * matching Migration leaves Room no upgrade path, and opening an older file then fails.
 */
@Database(
    entities = [CheckInItemBean::class, CheckGroupBean::class, HabitBean::class],
    version = 15
)
/**
 * Converters from ConvertersCustom apply to every entity and DAO of this database, for field types
 * SQLite cannot store directly.
 */
@TypeConverters(ConvertersCustom::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun checkInDao(): CheckInDao


    companion object {

        /**
         * Set once inside getInstance; volatile, so a thread that still sees null takes the lock
         * and checks again.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null
        /**
         * SQLite refuses to add a NOT NULL column without a default, so colorMax carries DEFAULT 5
         * for existing rows, while defaultValue stays nullable and those rows read null.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN colorMax INTEGER NOT NULL DEFAULT 5")
                database.execSQL("ALTER TABLE habit ADD COLUMN defaultValue INTEGER")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN endTime INTEGER")
                database.execSQL("ALTER TABLE habit ADD COLUMN goalValue INTEGER")
                database.execSQL("ALTER TABLE habit ADD COLUMN goalType INTEGER")
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN startGoalTime INTEGER")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN goalCycleType INTEGER")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite 的 REAL 类型对应 Kotlin 的 Float/Double
                database.execSQL("ALTER TABLE habit ADD COLUMN defaultValueFloat REAL")
            }
        }
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 1. 给 habit 表新增计时器开关字段
                // 0 代表 false (默认), 1 代表 true
                database.execSQL("ALTER TABLE habit ADD COLUMN timerEnabled INTEGER NOT NULL DEFAULT 0")

                // 2. 给 checkin_item 表新增开始和结束时间戳
                // 默认可为 null
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN startTime INTEGER")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN endTime INTEGER")
            }
        }

        /**
         * Both reminder columns are nullable TEXT, so existing habits get null in each.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE habit ADD COLUMN reminderDays TEXT")
                db.execSQL("ALTER TABLE habit ADD COLUMN reminderTimes TEXT")
            }
        }
        /**
         * Adds two NOT NULL flags with default 0 plus a nullable eventId, then writes the default
         * group through insertDefaultAllGroup_v8, because checkin_group has no isTodo column until
         * the next step.
         */
        val Migration_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 新增字段，默认 calanderSync = 0 (false)
                database.execSQL("ALTER TABLE habit ADD COLUMN calanderSync INTEGER NOT NULL DEFAULT 0")
                // 2. 新增字段 isAvgValue，默认 0 (false)
                database.execSQL("ALTER TABLE habit ADD COLUMN isAvgValue INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN eventId INTEGER")
                // 4. 插入默认的 "全部" 分组
                insertDefaultAllGroup_v8(database)
            }
        }

        // 定义版本 9 到 10 的迁移逻辑
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN isTodo INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE checkin_group ADD COLUMN isTodo INTEGER NOT NULL DEFAULT 0")
                // 3. 给 checkin_item 新增字段
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN todoName TEXT")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN groupId INTEGER")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN color TEXT")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN isTodo INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN remindOffset INTEGER")
                insertDefaultAllGroup(database)
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // checkin_item 表新增字段：
                // repeatType: 默认为 0
                // repeatInterval: 默认为 null
                // recurringTemplateId: 默认为 null

                // 执行 SQL 语句 (注意：表名是 "checkin_item"，不是类名 "CheckInItemBean")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN repeatType INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN repeatInterval INTEGER")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN recurringTemplateId INTEGER")
                // repeatEndTime and linkHabitId are nullable too, so rows from before this step
                // hold null in all four new nullable columns.
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN repeatEndTime INTEGER")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN linkHabitId INTEGER")

            }
        }
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The UPDATE copies goalValue into the new REAL column for rows that have one, so
                // 30 becomes 30.0. Rows with a null goalValue keep goalValueFloat null.
                database.execSQL("ALTER TABLE habit ADD COLUMN goalValueFloat REAL")
                
                // 将现有的 Int 数据迁移到新的 Float 字段中（如果以前有设置过的习惯）
                database.execSQL("UPDATE habit SET goalValueFloat = goalValue WHERE goalValue IS NOT NULL")
            }
        }
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE habit ADD COLUMN isGoalDecreasing INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN parentId INTEGER")
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN comments TEXT")
            }
        }
        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 给 checkin_item 表新增 repeatDays 字段
                database.execSQL("ALTER TABLE checkin_item ADD COLUMN repeatDays TEXT")
            }
        }

        /**
         * Writes the two built-in groups with ids taken from AppConfig. INSERT OR IGNORE drops a
         * row that would break a uniqueness constraint, so running this again leaves an existing
         * group with the same key as it was. The statement needs checkin_group to have isTodo
         * already, which holds on fresh creation and after the 9→10 ALTER.
         */
        fun insertDefaultAllGroup(database: SupportSQLiteDatabase) {
            val config = AppConfig
            // 使用 INSERT OR IGNORE 防止重复插入
            val sql = """
    INSERT OR IGNORE INTO checkin_group (groupId, createTime, name, groupColor, isTodo) 
    VALUES (${config.allGroupId}, ${System.currentTimeMillis()}, '全部', '#1D1B20',0)
"""
            database.execSQL(sql)
            // Each statement reads the clock separately, so the two createTime values can differ
            // by a few milliseconds.
            database.execSQL("""
            INSERT OR IGNORE INTO checkin_group (groupId, createTime, name, groupColor, isTodo) 
            VALUES (${config.todoGroupId}, ${System.currentTimeMillis()}, 'Todo', '#808080', 0)
        """)
        }
        /**
         * Same insert for the all group only, leaving out the isTodo column, which checkin_group
         * does not have until the 9→10 step.
         */
        private fun insertDefaultAllGroup_v8(database: SupportSQLiteDatabase) {
            val sql = """
        INSERT OR IGNORE INTO checkin_group (groupId, createTime, name, groupColor) 
        VALUES (${AppConfig.allGroupId}, ${System.currentTimeMillis()}, '全部', '#1D1B20')
        """
            database.execSQL(sql)
        }


        /**
         * Returns the shared database and builds it on the first call. It uses the application
         * context so the singleton does not keep the caller's context alive. The creation callback
         * runs only when the file is first created; an existing file is instead upgraded by Room
         * through the chained migrations, in order from its stored version up to 15.
         */
        fun getInstance(context: Context): AppDatabase {
            // Checked again inside the lock, so a second caller racing in reuses INSTANCE.
            return INSTANCE ?: synchronized(this) {
                // Because synchronized is inline, this return leaves getInstance directly.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_database"
                )
                    .addCallback(AppDatabaseCallback())
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,Migration_8_9,
                        MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                        MIGRATION_13_14, MIGRATION_14_15
                    )
                    .build()
                // The field is set only after build returns, so readers of the volatile field see
                // a fully built instance.
                INSTANCE = instance
                instance
            }
        }
    }
}
