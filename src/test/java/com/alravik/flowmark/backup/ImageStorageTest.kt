/*
 * Drives the image storage actions of the settings tab inside a Robolectric-built MainActivity,
 * then checks the files in the app's flowmark_images folder and the check-in records saved through
 * the DAO. Helpers write photo files and insert records that point at them. sheet() then navigates
 * to the settings tab and opens the image management bottom sheet, which tests press by view id.
 * Each test checks the visible feedback, a toast or a dialog message, together with the state on
 * disk. Three tests end by calling the same ImageStorageUtil function directly, to show that a
 * second pass finds nothing left to do.
 */
package com.alravik.flowmark.backup

import android.Manifest
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Image storage management from the settings tab (ImageManageSheetDialog), and the rules it rests on. */
class ImageStorageTest : AppTest() {
    private val dao get() = db.checkInDao()
    /**
     * The getter runs mkdirs on every access, so tests can write photos before the app has created
     * the folder.
     */
    private val images get() = File(app.getExternalFilesDir(null), "flowmark_images").apply { mkdirs() }
    /**
     * The Random is seeded with the size, so equal sizes give equal bytes, and the file length
     * always equals size; photo("img_3_old.jpg", 2048) writes exactly 2048 bytes.
     */
    private fun photo(name: String, size: Int = 100) = File(images, name).apply { writeBytes(Random(size).nextBytes(size)) }
    private fun checkIn(vararg imgs: String) = runBlocking {
        // Every record uses habit 1 and the same timestamp; only the image list differs between
        // calls.
        dao.insertRecord(CheckInItemBean(habitId = 1L, checkTimeStamp = 1_700_000_000_000L, checkDayOfMonth = 14, imgs = imgs.toList()))
    }

    /**
     * The two MMKV flags are set before the activity is built because setup() runs onCreate
     * immediately. The settings fragment appears only after the navigation click is processed, so
     * its view is polled with waitFor before its image item is clicked.
     */
    private fun sheet(): BottomSheetDialog {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.nav_view)!!.findViewById<View>(R.id.navigation_setting)!!.performClick()
        assertTrue(waitFor { a.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)?.view != null })
        a.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)!!.requireView().findViewById<View>(R.id.item_image).performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is taken as whatever dialog was shown last, so the cast fails if any other
        // dialog opened after the click.
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }
    /**
     * Idling after the click lets posted work such as toasts or dialogs run before the caller
     * asserts.
     */
    private fun BottomSheetDialog.tap(id: Int) { findViewById<View>(id)!!.performClick(); ShadowLooper.idleMainLooper() }

    /**
     * The first export succeeds with usable folders. Both target folders are then replaced by
     * empty plain files, so the export cannot write there and must return false. The placeholder
     * files are deleted at the end.
     */
    @Test fun fileExportReportsAWriteThatFails() {
        assertTrue(runBlocking { ImageStorageUtil.exportToZipFile(app, db.checkInDao(), includeImages = false) })
        val folders = listOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File(app.getExternalFilesDir(null), "flowmark"))
        folders.forEach { it.deleteRecursively(); it.writeText("") }
        assertFalse(runBlocking { ImageStorageUtil.exportToZipFile(app, db.checkInDao(), includeImages = false) })
        folders.forEach { it.delete() }
    }

    @Test fun compressSwitchShrinksTheNextSavedPhotos() {
        sheet().tap(R.id.switch_image_compress)
        assertTrue(MMKVConstants.imageCompress)
        // Random colours in every third column keep the JPEG noisy enough to stay above the 512
        // KiB (524288 bytes) checked below, which gives compression something to shrink.
        val img = BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB).apply { val r = Random(1); for (x in 0 until 3000 step 3) for (y in 0 until 2000) setRGB(x, y, r.nextInt()) }
        val src = File(app.cacheDir, "camera.jpg").also { ImageIO.write(img, "jpg", it) }
        assertTrue(src.length() > 512 * 1024)
        // single() also asserts that the batch produced exactly one saved path.
        val saved = runBlocking { ImageStorageUtil.saveImagesInBatch(app, listOf(Uri.fromFile(src))) }.map(::File).single()
        assertEquals(images.canonicalPath, saved.parentFile!!.canonicalPath)
        // The range 1 until src.length() requires a non-empty file that is strictly smaller than
        // the source.
        assertTrue("${saved.length()} < ${src.length()}", saved.length() in 1 until src.length())
    }

    /**
     * The second record points at a different folder and has a colon where the file on disk has an
     * underscore, yet that file must survive. So "in use" is not decided by exact path equality.
     * Only the unreferenced 2048-byte file goes.
     */
    @Test fun cleanDeletesOnlyPhotosNoRecordUses() {
        val used = photo("img_1_used.jpg")
        val colon = photo("img_2_image_9.jpg")
        val unused = photo("img_3_old.jpg", 2048)
        checkIn(used.absolutePath, "/elsewhere/img_2_image:9.jpg")
        sheet().apply {
            val labels = listOf(R.string.setting_image_manage, R.string.image_clean_unused, R.string.image_compress, R.string.image_recover_missing).map(app::getString)
            assertTrue(texts(window!!.decorView).containsAll(labels))
            tap(R.id.item_image_clean)
        }
        assertTrue(waitFor { !unused.exists() })
        assertTrue(used.exists() && colon.exists())
        // 2048 bytes is about 0.00195 MB, which prints as 0.00 at two decimals.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Cleaned 1 unused images (0.00MB freed)" })
        // A second pass deletes nothing and frees 0 bytes.
        assertEquals(0 to 0L, runBlocking { ImageStorageUtil.cleanUnusedImages(app, dao) })
    }

    /**
     * Two records name missing files of the form img_<timestamp>_<id>.jpg, and a third has no such
     * id. Only id 42 has a gallery stream registered, so one file is recovered and the other two
     * remain missing, as the dialog says. The direct call afterwards sees those same two and
     * recovers none, which the pair 2 to 0 expresses.
     */
    @Test fun recoverCopiesMissingPhotosBackFromTheGallery() {
        val bytes = Random(3).nextBytes(500)
        checkIn(File(images, "img_1700000000000_42.jpg").path, File(images, "img_1700000000001_43.jpg").path, "/gone/no_id.jpg")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The content resolver serves these 500 bytes for the gallery URI that ends in 42.
        shadowOf(app.contentResolver).registerInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), ByteArrayInputStream(bytes))
        sheet().tap(R.id.item_image_repair)
        val msg = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        assertTrue(waitFor { msg() == "Recovered 1 photos from system gallery (2 remaining)." })
        // The recovered file must be a byte-for-byte copy of the gallery stream.
        assertArrayEquals(bytes, File(images, "img_1700000000000_42.jpg").readBytes())
        assertFalse(File(images, "img_1700000000001_43.jpg").exists())
        assertEquals(2 to 0, runBlocking { ImageStorageUtil.recoverMissingImages(app, dao) })
    }
}
