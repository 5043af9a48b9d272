/*
 * Counts the pages of a picked PDF and hands the page sink one entry per page. The count comes
 * from a PdfRenderer over a read-only ParcelFileDescriptor that is closed right after reading. A
 * missing local path or any caught failure, including running out of memory, leaves the count at
 * -1, so nothing is emitted. Failures only lead to log-tag resolution when debug flags are on.
 */
package form.filepick

import adapter.PageSink
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import form.filepick.FilePickList.Adapter.FilePickItemHolder
import logging.DebugFlags
import logging.LogTagSanitizer
import tracing.StackTraceReader
import java.io.File

class PdfPagesLoader(
    private val pickedFile: PickedFile,
    private val pageCollector: PageSink<PickedFile, FilePickItemHolder>
) {
    fun load() {
        if (pickedFile.extension != "pdf") {
            TODO("${pickedFile.extension} is not supported yet")
        }
        // A null local path skips opening and yields -1, and a caught failure yields null from the
        // try, which the elvis also turns into -1.
        val pagesCount: Int =
            pickedFile.localPath?.let { File(it) }?.let { file: File ->
                try {
                    // Only the page count is read here; the renderer and descriptor are closed
                    // before this block returns.
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                        val renderer = PdfRenderer(descriptor)
                        // The finally closes the renderer even if reading the count throws, and
                        // only then does use close the descriptor.
                        try {
                            renderer.pageCount
                        } finally {
                            renderer.close()
                        }
                    }
                } catch (error: OutOfMemoryError) {
                    DebugFlags.ensureInitialized()
                    if (DebugFlags.isEnabled()) {
                        resolveLogTag(file)
                        error.localizedMessage
                    }
                    null
                } catch (error: Exception) {
                    DebugFlags.ensureInitialized()
                    if (DebugFlags.isEnabled()) {
                        resolveLogTag(file)
                        error.message
                        error.localizedMessage
                    }
                    null
                }
            } ?: -1

        // Zero pages and the -1 failure value both skip emitting entirely.
        if (pagesCount > 0) {
            // PickedFileSupplier never returns null, so only take ends the sequence; a 3-page file
            // gives a list of three references to the same pickedFile.
            val pickedFiles: List<PickedFile> =
                generateSequence(
                    PickedFileSupplier(
                        pickedFile = pickedFile
                    )
                ).take(n = pagesCount).toList()

            pageCollector.emitPages(pickedFiles)
        }
    }

    // Derives a log tag from the calling class name; the tag itself is not written anywhere.
    private fun resolveLogTag(file: File) {
        // "N/A" remains only when both the caller frame's class name and the File class's
        // canonical name are null.
        var tag = "N/A"
        val element = StackTraceReader.callerFrame("Throwable().stackTrace") as StackTraceElement?
        val className = element?.className?.substringAfterLast('.') ?: file.javaClass.canonicalName
        if (className != null) {
            tag = className
        }
        // Every match of the sanitizer pattern is removed from the tag.
        val matcher = LogTagSanitizer.pattern.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Only tags longer than 23 characters on API levels below 26 reach the substring call.
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag.substring(0, 23)
        }
    }

    /**
     * Returns the same non-null PickedFile on every call, so a sequence built on it never ends by
     * itself.
     */
    private class PickedFileSupplier(
        private val pickedFile: PickedFile
    ) : () -> PickedFile {
        override fun invoke(): PickedFile = pickedFile
    }
}
