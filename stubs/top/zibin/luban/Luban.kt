// Stand-in for Luban: compresses images to JPEG (sampled down, EXIF rotation applied) with the builder members Flowmark calls.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

object Luban {
    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private val sources = mutableListOf<File>()
        private var ignoreKb = 100

        fun load(file: File): Builder = apply { sources += file }

        fun load(files: List<File>): Builder = apply { sources += files }

        /** Files of at most [kb] kilobytes are returned as they are. */
        fun ignoreBy(kb: Int): Builder = apply { ignoreKb = kb }

        /** Compresses every loaded file in order, on the calling thread. */
        @Throws(IOException::class)
        fun get(): List<File> {
            val dir = File(context.cacheDir, "luban_disk_cache")
            if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
            return sources.map { compress(it, dir) }
        }

        private fun compress(source: File, dir: File): File {
            if (!source.isFile) throw IOException("No such file: $source")
            if (source.length() <= ignoreKb * 1024L) return source
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source
            // Halves the size until the longer side is under twice the target of 1280 px.
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= LONG_SIDE) sample *= 2
            var bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return source
            val degrees = runCatching { ExifInterface(source.path).rotationDegrees }.getOrDefault(0)
            if (degrees != 0) {
                val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            val target = File(dir, "${System.currentTimeMillis()}_${counter.incrementAndGet()}.jpg")
            target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            bitmap.recycle()
            // A result no smaller than the source (and no rotation to keep) is not worth keeping.
            if (degrees == 0 && target.length() >= source.length()) {
                target.delete()
                return source
            }
            return target
        }
    }

    private const val LONG_SIDE = 1280
    private const val QUALITY = 80
    private val counter = AtomicInteger()
}
