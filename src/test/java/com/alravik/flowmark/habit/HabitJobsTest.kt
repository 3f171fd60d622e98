/*
 * Runs whole habit tasks through the real UI under Robolectric against the test database:
 * creating, editing, archiving, deleting and reordering habits, groups, tags, summary tabs and
 * templates, plus the free-user limits. Most tests seed rows with habit() and group() through the
 * DAO, then call start(), which builds MainActivity and waits for the view model to load groups
 * and habits. Each interaction goes through a small helper that idles the main looper: toolbar()
 * fires a menu action, sheet() takes the most recent dialog, and click, type and ok act on it.
 * Results are read back from the DAO, often inside waitFor, because the writes land
 * asynchronously.
 */
package com.alravik.flowmark.habit

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.getHabitIconNames
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import java.util.concurrent.TimeUnit
import com.alravik.flowmark.ui.component.GroupManagerListSheetDiloag
import org.junit.Test
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.ui.summary.TabOrderRepository
import com.alravik.flowmark.model.TagBean
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback
import com.google.android.material.tabs.TabLayout
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import android.view.MenuItem
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The habit jobs from the home tab, the analysis screen and settings, as a user runs them. */
class HabitJobsTest : AppTest() {
    /**
     * A getter, so every use reads db.checkInDao() again from the database the current test set
     * up.
     */
    private val dao get() = db.checkInDao()
    /**
     * Set only by start(); tests that open the analysis screen on its own never touch it.
     */
    private lateinit var act: MainActivity
    private lateinit var vm: MainViewModel

    /**
     * A blocking read of every habit, archived ones included; archiveFromCardRestoreInSettings
     * relies on this.
     */
    private fun habits() = runBlocking { dao.getAllHabits() }

    private fun start() {
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        vm = ViewModelProvider(act)[MainViewModel::class.java]
        // The home cards and group tabs are built from these two live values, so acting before
        // both are loaded would find empty lists.
        assertTrue(waitFor { !vm.appGroups.value.isNullOrEmpty() && vm.allhabits.value != null })
    }

    private fun toolbar(id: Int) {
        // Runs the menu item as if it were tapped, then idles so the sheet it opens is shown.
        act.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(id, 0); ShadowLooper.idleMainLooper()
    }

    /**
     * The newest dialog is the one on top, so nested pickers are reached by calling this again
     * after each one opens; calls must follow the order in which the dialogs appear.
     */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog().also { ShadowLooper.idleMainLooper() }
    private fun Dialog.click(id: Int) { findViewById<View>(id)!!.performClick(); ShadowLooper.idleMainLooper() }
    /**
     * Only for AlertDialogs; the cast fails on any other dialog.
     */
    private fun Dialog.ok() { (this as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper() }
    private fun Dialog.type(id: Int, s: String) = findViewById<EditText>(id)!!.setText(s)


    private fun Dialog.tapRow(list: Int, text: String) {
        // Taps the first row of the list whose text contains the given text, and throws if no row
        // does.
        rows(findViewById(list)!!).first { text in texts(it) }.performClick(); ShadowLooper.idleMainLooper()
    }

    /**
     * Inserts through insertHabitInner, then reads the row back by name to get its generated id,
     * so names must be unique within a test.
     */
    private fun habit(name: String, group: Long = AppConfig.allGroupId, archive: Boolean = false, sort: Int = 0, tags: List<TagBean>? = null, time: Long = 1L, remind: Boolean = false) = runBlocking {
        dao.insertHabitInner(HabitBean(groupId = group, createTime = time, showType = AppConfig.modeA, habitName = name, habitColor = "#FF8800", archive = archive, sort = sort, habitTag = tags, remindEnable = remind))
        dao.getAllHabits().first { it.habitName == name }
    }
    private fun group(name: String, time: Long = 5L) = runBlocking {
        // Same approach for a group, returning the group's generated id.
        dao.insertGroup(CheckGroupBean(createTime = time, name = name, groupColor = "#3366CC")); dao.getAllGroups().first { it.name == name }.groupId
    }
    /**
     * The pro upsell sheet is recognised by its pro_title view.
     */
    private fun proSheet() = assertNotNull(sheet().findViewById(R.id.pro_title))

    /**
     * A depth-first search that returns the first view of class c, the root included.
     */
    private fun <T : View> find(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), c) } }

    /** Picks the item [id] of the popup menu that is showing (androidx PopupMenu has no shadow: its list is found among the windows). */
    private fun popup(id: Int) {
        // WindowManagerGlobal keeps every attached window root in mViews; reversing the list
        // searches the newest window, the popup, first for its ListView.
        val wm = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val list = ReflectionHelpers.getField<List<View>>(wm, "mViews").asReversed().firstNotNullOf { find(it, ListView::class.java) }
        // The row is chosen by the MenuItem id, so the menu's item order does not matter.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Finds a group tab by exact text and throws if none matches.
     */
    private fun tab(text: String) = act.findViewById<TabLayout>(R.id.tab_layout)!!.let { t -> (0 until t.tabCount).map { t.getTabAt(it)!! }.first { it.text == text } }
    private fun Dialog.drag(from: Int, to: Int) {
        val rv = find(window!!.decorView, RecyclerView::class.java)!!
        // rows(rv) runs first so the adapter's rows exist. The move then goes straight to the drag
        // callback, as a finished drag would deliver it. The sheet is dismissed afterwards, and
        // callers read the stored order after that.
        rows(rv); (rv.adapter as DragAndSwipeDataCallback).dataMove(from, to); dismiss(); ShadowLooper.idleMainLooper()
    }

    /**
     * The home card whose text contains the habit's name.
     */
    private fun card(name: String) = rows(act.findViewById(R.id.rv_check)!!).first { name in texts(it) }
    /**
     * A long press opens the card's popup menu, and popup() then picks the item.
     */
    private fun cardMenu(name: String, id: Int) { card(name).performLongClick(); ShadowLooper.idleMainLooper(); popup(id) }
    /**
     * root lets a test search a single group page instead of the whole window.
     */
    private fun shown(name: String, root: View = act.window.decorView) = rows(root.findViewById(R.id.rv_check)!!).any { name in texts(it) }

    /** The analysis screen as a home card's tap starts it (started alone: MainActivity ends the process 3 s after its start). */
    private fun analysis(h: HabitBean): HabitAnalysisActivity {
        // The host activity only captures the intent that start() builds; the analysis activity is
        // then set up from that intent.
        val host = Robolectric.buildActivity(Activity::class.java).get()
        HabitAnalysisActivity.start(host, h, 1, runBlocking { dao.getAllGroups() })
        return Robolectric.buildActivity(HabitAnalysisActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    @Test fun createFromToolbar() {
        // The group must exist before start() so that the group picker lists it.
        runBlocking { dao.insertGroup(CheckGroupBean(createTime = 5L, name = "Sport", groupColor = "#3366CC")) }
        start()
        toolbar(R.id.toolbar_create)
        // The first sheet's save leads to the create sheet, which is then taken as c.
        sheet().click(R.id.btn_save)
        val c = sheet()
        c.click(R.id.btn_save)
        // Saving without a name is refused with a toast and the sheet stays open.
        assertEquals(app.getString(R.string.create_habit_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(c.isShowing)
        c.type(R.id.et_check_name, "Run")
        c.click(R.id.tv_group_current); sheet().tapRow(R.id.rv_groups, "Sport")
        c.click(R.id.view_pick_color)
        // Picks the second swatch in the first palette row; the final check compares it with entry
        // 1 of indigo_colors.
        rows(rows(sheet().findViewById(R.id.rv_color_pick)!!)[0].findViewById(R.id.color_grid)!!)[1].performClick()
        c.click(R.id.tv_check_icon)
        sheet().apply { rows(findViewById(R.id.rv_icons)!!)[1].performClick(); dismiss() }
        c.click(R.id.layout_select_show_type)
        // Selects the month style option and confirms it.
        sheet().apply { rows(findViewById(R.id.rv_styles)!!).first { app.getString(R.string.create_item_show_month) in texts(it) }
            .findViewById<View>(R.id.card_option)!!.performClick(); click(R.id.tv_confirm) }
        // Switches to timer mode, so timerEnabled is expected to be true.
        c.findViewById<MaterialButtonToggleGroup>(R.id.toggle_check_mode)!!.check(R.id.btn_check_timer)
        c.click(R.id.view_add_unit)
        // The unit sheet must show the no-sum/average tip; the km preset is chosen with a default
        // value of 2.5.
        sheet().apply { assertTrue(app.getString(R.string.habit_no_sum_avg_tip_title) in texts(window!!.decorView)); click(R.id.tv_preset_km); type(R.id.et_default_value, "2.5"); click(R.id.btn_confirm) }
        c.click(R.id.tv_add_tag)
        // Adds a number-with-unit tag named Pace, with min as its unit.
        sheet().tapRow(R.id.rv_tag_types, app.getString(R.string.tag_type_num_unit))
        sheet().apply { type(R.id.et_tag_name, "Pace"); type(R.id.et_unit_name, "min"); ok() }
        c.click(R.id.sw_goal)
        c.click(R.id.btn_goal_value)
        // The goal value 5 goes into the dialog's et_group_name field.
        sheet().apply { type(R.id.et_group_name, "5"); ok() }
        c.click(R.id.sw_remind)
        // For a free user, turning reminders on shows the pro dialog instead, so remindEnable is
        // expected to stay false.
        assertTrue(app.getString(R.string.pro_free_done_dialog) in texts(sheet().window!!.decorView))
        c.click(R.id.btn_save)
        // The save raises an alert, which is accepted with ok before the last save.
        sheet().ok()
        c.click(R.id.btn_save)
        assertTrue(waitFor { habits().isNotEmpty() })
        val h = habits().single()
        // Looks up indigo_colors by name so the expected colour comes from the same palette the
        // swatch grid shows.
        val palette = app.resources.obtainTypedArray(app.resources.getIdentifier("indigo_colors", "array", app.packageName))
        // All fields are compared as one list, so a mismatch prints every value at once.
        // goalCycleType and colorMax are never set in the steps, yet they are expected to be
        // styleD and maxRecords.
        assertEquals(listOf("Run", runBlocking { dao.getAllGroups() }.first { it.name == "Sport" }.groupId, ColorTools.toHexString(palette.getColor(1, 0)),
            getHabitIconNames()[0], AppConfig.modeC, true, "km", 2.5f, listOf("Pace" to "min"), 5f, AppConfig.IdConstants.styleD, false, AppConfig.maxRecords),
            listOf(h.habitName, h.groupId, h.habitColor, h.icon, h.showType, h.timerEnabled, h.checkUnit, h.defaultValueFloat,
                h.habitTag?.map { it.name to it.unit }, h.goalValueFloat, h.goalCycleType, h.remindEnable, h.colorMax))
        // The new habit must also appear as a home card.
        assertTrue(waitFor { rows(act.findViewById(R.id.rv_check)!!).any { "Run" in texts(it) } })
    }
    @Test fun editFromCardAndSortTags() {
        habit("Read", tags = listOf(TagBean(id = 1, name = "A", type = TagBean.TYPE_TEXT), TagBean(id = 2, name = "B", type = TagBean.TYPE_TEXT)))
        start()
        assertTrue(waitFor { shown("Read") })
        cardMenu("Read", R.id.menu_edit)
        // Renames the habit, opens tag sorting, drags B above A, then saves from the edit sheet.
        sheet().apply { type(R.id.et_check_name, "Read more"); click(R.id.iv_tag_sort); sheet().drag(1, 0); click(R.id.btn_save) }
        assertTrue(waitFor { habits().single().habitName == "Read more" && shown("Read more") })
        assertEquals(listOf("B", "A"), habits().single().habitTag?.map { it.name })
    }

    @Test fun editFromAnalysis() {
        // Opens analysis without MainActivity; its edit menu item opens the same edit sheet.
        val a = analysis(habit("Read"))
        shadowOf(a).clickMenuItem(R.id.menu_analy_edit_habit); ShadowLooper.idleMainLooper()
        sheet().apply { type(R.id.et_check_name, "Read daily"); click(R.id.btn_save) }
        assertTrue(waitFor { habits().single().habitName == "Read daily" })
    }

    @Test fun archiveFromCardRestoreInSettings() {
        // Swim starts archived, so after Read is archived the settings list holds two.
        habit("Read"); habit("Swim", archive = true)
        start()
        assertTrue(waitFor { shown("Read") })
        cardMenu("Read", R.id.menu_archive)
        sheet().ok()
        // Every habit must be archived and Read's card must be gone.
        assertTrue(waitFor { habits().all { it.archive } && !shown("Read") })
        act.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_setting
        assertTrue(waitFor { vm.allArchivehabits.value?.size == 2 })
        act.findViewById<View>(R.id.item_data_archive)!!.performClick(); ShadowLooper.idleMainLooper()
        val s = sheet()
        assertTrue(waitFor { find(s.window!!.decorView, RecyclerView::class.java) != null })
        // Taps unarchive on Read's row only; Swim must stay archived.
        rows(find(s.window!!.decorView, RecyclerView::class.java)!!).first { "Read" in texts(it) }.findViewById<View>(R.id.iv_unarchive)!!.performClick()
        ShadowLooper.idleMainLooper()
        sheet().ok()
        assertTrue(waitFor { !habits().first { it.habitName == "Read" }.archive })
        assertTrue(habits().first { it.habitName == "Swim" }.archive)
    }

    @Test fun archiveListScrollsBeforeTheSheetDrags() {
        (1..30).forEach { habit("H$it", archive = true) }
        start()
        act.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_setting
        assertTrue(waitFor { vm.allArchivehabits.value?.size == 30 })
        act.findViewById<View>(R.id.item_data_archive)!!.performClick(); ShadowLooper.idleMainLooper()
        val s = sheet() as com.google.android.material.bottomsheet.BottomSheetDialog
        assertTrue(waitFor { find(s.window!!.decorView, RecyclerView::class.java) != null })
        assertTrue(waitFor { rows(find(s.window!!.decorView, RecyclerView::class.java)!!); s.findViewById<RecyclerView>(R.id.recyclerView) != null })
        val list = s.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The list is measured and laid out by hand at 1080 × 300 so that scrollBy has room to
        // move.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, 200)
        // While the list is scrolled down the sheet must not drag; back at the top it drags again.
        assertTrue(!s.behavior.isDraggable)
        list.scrollBy(0, -200)
        assertTrue(s.behavior.isDraggable)
    }

    @Test fun archiveFromAnalysisMore() {
        val a = analysis(habit("Read"))
        shadowOf(a).clickMenuItem(R.id.menu_analy_more); ShadowLooper.idleMainLooper()
        // The more sheet's archive item leads to a confirm dialog.
        sheet().click(R.id.item_archive)
        sheet().ok()
        assertTrue(waitFor { habits().single().archive })
        // With a never-true condition, waitFor just runs until it gives up, letting pending work
        // settle before the test ends.
        waitFor(500) { false }
    }

    @Test fun deleteWithRecords() {
        val h = habit("Read"); val keep = habit("Swim")
        // Read gets two records and Swim one, all with the same timestamp.
        runBlocking { listOf(h, keep, h).forEach { dao.insertRecordReturnId(CheckInItemBean(habitId = it.habitId, checkTimeStamp = 1000L, checkDayOfMonth = 1)) } }
        start()
        assertTrue(waitFor { shown("Read") })
        cardMenu("Read", R.id.menu_delete)
        sheet().ok()
        assertTrue(waitFor { habits().map { it.habitName } == listOf("Swim") })
        // Deleting Read removes both of its records, and only Swim's record remains.
        assertEquals(listOf(keep.habitId), runBlocking { dao.getAllCheckIns() }.map { it.habitId })
    }
    @Test fun reorderHabits() {
        // Sorts 3, 2, 1 show A, B, C in that order.
        habit("A", sort = 3); habit("B", sort = 2); habit("C", sort = 1)
        start()
        assertTrue(waitFor { shown("C") })
        toolbar(R.id.toolbar_more)
        // Tapping a row in the more sheet moves that habit to the top: C gets the highest sort and
        // A stays above B.
        sheet().apply { tapRow(R.id.rv_list, "C"); dismiss() }
        assertTrue(waitFor { habits().sortedByDescending { it.sort }.map { it.habitName } == listOf("C", "A", "B") })
    }

    @Test fun reorderSummaryTabs() {
        start()
        act.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_habit_summary
        ShadowLooper.idleMainLooper()
        // The tab order before the change, by resource name.
        val before = TabOrderRepository.loadTabs(app).map { it.resourceName }
        toolbar(R.id.menu_sumary_tab)
        // Drags the last tab to the front; the stored order must be that tab followed by the rest
        // unchanged.
        sheet().drag(before.lastIndex, 0)
        assertEquals(listOf(before.last()) + before.dropLast(1), TabOrderRepository.loadTabs(app).map { it.resourceName })
    }

    @Test fun customTemplates() {
        habit("Read"); habit("Swim")
        start()
        toolbar(R.id.toolbar_create)
        val t = sheet()
        val rv = t.findViewById<RecyclerView>(R.id.rv_templates)!!
        // Row 0 holds the import button, and imported templates follow from row 1.
        rows(rv)[0].findViewById<View>(R.id.btn_import)!!.performClick(); ShadowLooper.idleMainLooper()
        sheet().apply { tapRow(R.id.rvHabits, "Read"); click(R.id.btnConfirm) }
        assertEquals(listOf("Read"), MMKVConstants.customTemplates.map { it.habitName })
        assertTrue("Read" in texts(rows(rv)[1]))
        // A long press and confirm must remove the template from storage and from the list.
        rows(rv)[1].performLongClick(); ShadowLooper.idleMainLooper()
        sheet().ok()
        assertTrue(MMKVConstants.customTemplates.isEmpty())
        assertTrue(rows(rv).none { "Read" in texts(it) })
    }

    @Test fun groupsCreateAndEdit() {
        habit("Read")
        start()
        ShadowLooper.idleMainLooper()
        // Tapping the last tab's custom view opens the new-group name dialog.
        act.findViewById<TabLayout>(R.id.tab_layout)!!.let { it.getTabAt(it.tabCount - 1)!!.customView!!.performClick() }
        ShadowLooper.idleMainLooper()
        sheet().apply { type(R.id.et_group_name, "Work"); ok() }
        assertTrue(waitFor { runBlocking { dao.getAllGroups() }.any { it.name == "Work" } && vm.appGroups.value!!.any { it.name == "Work" } })
        ShadowLooper.idleMainLooper()
        // A long press on the Work tab opens its popup, and update opens the rename dialog.
        tab("Work").view.performLongClick(); ShadowLooper.idleMainLooper(); popup(R.id.menu_update)
        sheet().apply { type(R.id.et_group_name, "Office"); ok() }
        // Exactly one of Work or Office must exist, so the rename changed the row rather than
        // adding a second one.
        val office = runBlocking { dao.getAllGroups() }.single { it.name == "Office" || it.name == "Work" }
        assertEquals("Office", office.name)
        // Office gets an archived and an active habit.
        habit("Old", office.groupId, archive = true); habit("Walk", office.groupId)
        assertTrue(waitFor { vm.allhabits.value?.size == 3 && vm.appGroups.value!!.any { it.name == "Office" } })
        ShadowLooper.idleMainLooper()
        tab("Office").view.performLongClick(); ShadowLooper.idleMainLooper(); popup(R.id.menu_delete)
        sheet().ok()
        assertTrue(waitFor { runBlocking { dao.getAllGroups() }.none { it.groupId == office.groupId } })
        // After the group is deleted, every habit, archived ones included, must be in the all
        // group.
        assertEquals(setOf(AppConfig.allGroupId), habits().map { it.groupId }.toSet())
    }

    @Test fun reorderGroups() {
        // Work and Home share createTime 5, while Gym has 7.
        group("Work"); group("Home"); group("Gym", 7L)
        start()
        tab("Gym").view.performLongClick(); ShadowLooper.idleMainLooper(); popup(R.id.menu_sort)
        val s = sheet()
        val ad = find(s.window!!.decorView, RecyclerView::class.java)!!.adapter as GroupManagerListSheetDiloag.ListAdapter
        // Moves row 2 to the top; the adapter's items then give the new order.
        s.drag(2, 0)
        val items = ad.items
        assertEquals("Gym", items[0].name)
        val saved = { runBlocking { dao.getAllGroupsSync() } }
        // The stored group order must follow the adapter's order.
        assertTrue(waitFor { saved().map { it.groupId } == items.map { it.groupId } })
        // No two stored groups may share a createTime, so the tie between Work and Home at 5 is
        // gone after the reorder.
        assertEquals(items.size, saved().map { it.createTime }.distinct().size)
    }

    @Test fun switchGroupAndSortIt() {
        val work = group("Work")
        // Swim is in the all group, and Old is archived.
        habit("Read", work, sort = 2); habit("Walk", work, sort = 1); habit("Old", work, archive = true, sort = 5); habit("Swim")
        start()
        // Advances the looper 600 ms for the page switch.
        tab("Work").view.performClick(); ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        // Work's page is the HOME fragment's child tagged "f" plus the group id.
        val page = act.supportFragmentManager.findFragmentByTag(MainActivity.HOME)!!.childFragmentManager.findFragmentByTag("f$work")!!.requireView()
        assertTrue(waitFor { shown("Read", page) && shown("Walk", page) })
        // The page shows only the active habits of its own group.
        assertTrue(!shown("Swim", page) && !shown("Old", page))
        toolbar(R.id.toolbar_more)
        // The more sheet lists only this group's active habits, highest sort first; tapping Walk
        // moves it to the top.
        sheet().apply { assertEquals(listOf("Read", "Walk"), rows(findViewById(R.id.rv_list)!!).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }); tapRow(R.id.rv_list, "Walk"); dismiss() }
        // Only Walk and Read get new sorts; Old and Swim keep theirs.
        assertTrue(waitFor { habits().associate { it.habitName to it.sort } == mapOf("Walk" to 2, "Read" to 1, "Old" to 5, "Swim" to 0) })
    }

    @Test fun freeLimits() {
        // Three live tags plus an archived one.
        habit("A", tags = (1..3).map { TagBean(id = it.toLong(), name = "T$it") } + TagBean(id = 4, name = "Gone", archive = true))
        habit("B"); habit("C", archive = true)
        start()
        toolbar(R.id.toolbar_create)
        // With A and B active and C archived, create leads to the pro sheet.
        proSheet()
        cardMenu("A", R.id.menu_edit)
        val c = sheet()
        c.click(R.id.tv_add_tag)
        sheet().tapRow(R.id.rv_tag_types, app.getString(R.string.tag_type_num_unit))
        // The fourth live tag is accepted, so the archived Gone tag does not count; the next add
        // opens the pro sheet.
        sheet().apply { type(R.id.et_tag_name, "T4"); type(R.id.et_unit_name, "x"); ok() }
        c.click(R.id.tv_add_tag)
        proSheet()
    }

    @Test fun archiveQueries() = runBlocking {
        // A and B share sort 1, and B has the later createTime 2; C is archived with a reminder.
        habit("A", sort = 1); habit("B", sort = 1, time = 2); habit("C", sort = 5, archive = true, remind = true); habit("D", remind = true)
        // B comes before A on the tied sort and D comes after them, while archived C is left out.
        assertEquals(listOf("B", "A", "D"), dao.getAllHabitsNoArchiveSync().map { it.habitName })
        // Only non-archived habits with reminders are returned, so C is excluded.
        assertEquals(listOf("D"), dao.getAllHabitsWithReminderEnabled().map { it.habitName })
        // Inserted through insertHabit rather than insertHabitInner; despite sort 7, E is expected
        // last.
        dao.insertHabit(HabitBean(groupId = AppConfig.allGroupId, createTime = 9L, showType = AppConfig.modeA, habitName = "E", habitColor = "#FF8800", sort = 7))
        assertEquals(listOf("B", "A", "D", "E"), dao.getAllHabitsNoArchiveSync().map { it.habitName })
    }
}
