// Stand-in for the Aliyun drive open SDK's client configuration: app id, scope and the folder downloads go to.
package com.alicloud.databox.opensdk

import android.content.Context
import java.io.File

class AliyunpanClientConfig private constructor(
    val context: Context,
    val appId: String,
    val scope: String,
    val downFolder: File,
) {
    class Builder(private val context: Context, private val appId: String) {
        private var scope = ""
        private var downFolder: File? = null

        fun scope(scope: String): Builder = apply { this.scope = scope }

        fun downFolder(folder: File): Builder = apply { downFolder = folder }

        fun build(): AliyunpanClientConfig = AliyunpanClientConfig(
            context.applicationContext ?: context, appId, scope,
            downFolder ?: File(context.cacheDir, "aliyunpan"),
        )
    }
}
