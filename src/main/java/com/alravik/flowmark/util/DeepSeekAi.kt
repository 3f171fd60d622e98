package com.alravik.flowmark.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Client for a DeepSeek-style chat-completions API. The base URL and the API key are user settings
 * (MMKVConstants.deepSeekBaseUrl / deepSeekApiKey); [channel] goes along as the request's user tag.
 */
class DeepSeekAi(private val channel: String) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
        .build()

    /** The whole answer at once; a failed request gives a text starting with "分析失败". */
    suspend fun analyzeNotes(systemPrompt: String, userContent: String, isThinking: Boolean = false): String =
        withContext(Dispatchers.IO) {
            try {
                client.newCall(buildRequest(systemPrompt, userContent, isThinking, false)).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) return@withContext "分析失败: HTTP ${response.code} $body"
                    JsonParser.parseString(body).asJsonObject.getAsJsonArray("choices")
                        ?.firstOrNull()?.asJsonObject?.getAsJsonObject("message")?.stringOf("content")
                        ?: "分析失败: $body"
                }
            } catch (e: Exception) {
                "分析失败: ${e.message}"
            }
        }

    /** Streams the answer: [res] gets each text piece as it arrives, [onThinking] once when the model starts reasoning. */
    suspend fun streamAnalysis(
        systemPrompt: String,
        userContent: String,
        isThinking: Boolean,
        onThinking: (() -> Unit)?,
        res: (String) -> Unit
    ) = withContext(Dispatchers.IO) {
        try {
            client.newCall(buildRequest(systemPrompt, userContent, isThinking, true)).execute().use { response ->
                if (!response.isSuccessful) {
                    res("\n\n分析中断: HTTP ${response.code} ${response.body?.string().orEmpty()}")
                    return@withContext
                }
                val source = response.body?.source() ?: return@withContext
                var thinkingReported = false
                while (true) {
                    val line = source.readUtf8Line() ?: break
                    if (!line.startsWith("data:")) continue
                    val data = line.removePrefix("data:").trim()
                    if (data == "[DONE]") break
                    val delta = JsonParser.parseString(data).asJsonObject.getAsJsonArray("choices")
                        ?.firstOrNull()?.asJsonObject?.getAsJsonObject("delta") ?: continue
                    if (!thinkingReported && !delta.stringOf("reasoning_content").isNullOrEmpty()) {
                        thinkingReported = true
                        onThinking?.invoke()
                    }
                    delta.stringOf("content")?.takeIf { it.isNotEmpty() }?.let(res)
                }
            }
        } catch (e: Exception) {
            res("\n\n分析中断: ${e.message}")
        }
    }

    private fun buildRequest(systemPrompt: String, userContent: String, isThinking: Boolean, stream: Boolean): Request {
        val messages = JsonArray().apply {
            add(message("system", systemPrompt))
            add(message("user", userContent))
        }
        val body = JsonObject().apply {
            addProperty("model", if (isThinking) "deepseek-reasoner" else "deepseek-chat")
            add("messages", messages)
            addProperty("stream", stream)
            if (channel.isNotEmpty()) addProperty("user", channel)
        }
        val builder = Request.Builder()
            .url(MMKVConstants.deepSeekBaseUrl.trimEnd('/') + "/chat/completions")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        val key = MMKVConstants.deepSeekApiKey
        if (key.isNotBlank()) builder.header("Authorization", "Bearer $key")
        return builder.build()
    }

    private fun message(role: String, content: String) = JsonObject().apply {
        addProperty("role", role)
        addProperty("content", content)
    }

    private fun JsonObject.stringOf(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
