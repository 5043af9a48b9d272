/*
 * Loads the country list for the KYC flow as a suspend function that takes a coroutine scope. When
 * DebugFlags.isDebug() is true and JSON was supplied, it waits two seconds and uses that JSON.
 * Otherwise it downloads countries.json, or countries_debug.json in debug, through apiGet with the
 * given cache directory. The JSON array is mapped by Gson and sorted with CountryNameComparator.
 * Any failure goes through the debug-only handling in onFailure and is then rethrown by
 * getOrThrow.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Build
import co.belrabex.hyperkyc.data.models.KycCountry
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.DebugFlags
import logging.LogTagSanitizer
import org.json.JSONArray
import util.LogCharAppender
import util.StackTraceReader
import java.io.File

internal class NetworkRepoFetchCountriesClosure2(
    private val countriesJson: String?,
    private val cacheDir: File
) : suspend (CoroutineScope) -> List<KycCountry>? {

    override suspend fun invoke(scope: CoroutineScope): List<KycCountry>? = runCatching {
        // With the debug flag set, a supplied JSON is used instead of the download
        val json = if (DebugFlags.isDebug() && countriesJson != null) {
            delay(2000)
            countriesJson
        } else {
            apiGet(
                "${KycUrls.config}central-config/gsdk-country-doc-list/" +
                    "countries${if (DebugFlags.isDebug()) "_debug" else ""}.json",
                cacheDir = cacheDir
            ).getOrNull()!!.use {
                it.body?.string()
            }
        }
        // Parsing through JSONArray first makes a body that is not a JSON array throw before Gson
        // maps it, and sortedWith returns a new sorted list.
        Gson().fromJson(JSONArray(json).toString(), Array<KycCountry>::class.java)
            ?.toMutableList()?.sortedWith(CountryNameComparator())
    }.onFailure {
        DebugFlags.load()
        if (DebugFlags.isDebug()) {
            // Tag is taken from the caller's class name; nothing is written out
            var tag = (StackTraceReader.read("Throwable().stackTrace") as StackTraceElement?)
                ?.className?.substringAfterLast('.')
                ?: scope.javaClass.canonicalName ?: "N/A"
            val matcher = LogTagSanitizer.TAG_PATTERN.matcher(tag)
            if (matcher.find()) {
                tag = matcher.replaceAll("")
            }
            if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
                tag.substring(0, 23)
            }
            it.localizedMessage?.let { message -> LogCharAppender.append('\n', message) }
        }
    }.getOrThrow()
}
