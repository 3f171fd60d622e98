/*
 * Copies images into the shared MediaStore image collection on the IO dispatcher. Each save first
 * inserts a MediaStore row and then writes bytes through the URI that the insert returns.
 * saveBitmapToGallery encodes an in-memory Bitmap as PNG and reports only through its Boolean
 * result. saveImageToGallery streams an existing file and also reports success or failure with
 * toasts. On Android Q and later the row is placed under Pictures/FlowMark through RELATIVE_PATH;
 * earlier versions set no folder. Toasts go through showToastOnMainThread, which switches to the
 * main dispatcher before showing them.
 */
package com.alravik.flowmark.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.alravik.flowmark.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageGallerySaver {

    suspend fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String): Boolean = withContext(
        Dispatchers.IO) {
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + "FlowMark"
                    )
                }
            }

            val resolver = context.contentResolver
            // A null insert result ends the save with false before anything is written.
            val url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return@withContext false

            // Android ignores the quality value for the lossless PNG format.
            resolver.openOutputStream(url)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            return@withContext true
        } catch (e: Exception) {
            // Every exception is logged and turned into false here; this method shows no toast.
            e.printStackTrace()
            return@withContext false
        }
    }

    // 保存图片到相册并显示Toast
    suspend fun saveImageToGallery(
        context: Context,
        sourcePath: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = File(sourcePath)
            // A missing source file shows "fail" and returns false without creating a MediaStore
            // row.
            if (!file.exists()) {
                showToastOnMainThread(context, "fail")
                return@withContext false
            }

            val contentValues = ContentValues().apply {
                // The display name is taken from the source file's name.
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + "FlowMark")
                }
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                showToastOnMainThread(context, "fail")
                return@withContext false
            }

            // The file's bytes are copied as they are, without decoding or re-encoding.
            resolver.openOutputStream(uri)?.use { outputStream ->
                FileInputStream(file).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // The success text comes from a string resource through the getAppString extension.
            showToastOnMainThread(context, R.string.setting_data_import_ok.getAppString())
            return@withContext true
        } catch (e: IOException) {
            e.printStackTrace()
            showToastOnMainThread(context, "fail: ${e.message}")
            return@withContext false
        }
    }

    // 在主线程显示Toast
    suspend fun showToastOnMainThread(context: Context, message: String) = withContext(Dispatchers.Main) {
        // Uses the application context rather than the context that was passed in. The caller
        // stays suspended until show() returns on the main thread.
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
