/*
 * Robolectric tests for the file-pick form code, each checked only through what it emits or
 * returns. PdfPagesLoader sends its pages to a PageSink, which Pages records. FilePickEventEmitter
 * sends a FormFilePickUIEvent through FilePickViewModel.events. ValidFilesFirstComparator orders
 * PickedFile values, and PickedFileContentComparator says whether two of them hold the same
 * content. In the event test the collector is subscribed before emit() runs, and its result is
 * awaited afterwards.
 */
package form.filepick

import adapter.PageSink
import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component.SupportedFile
import co.belrabex.hyperkyc.ui.form.models.FormFilePickUIEvent
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import android.net.Uri
import form.filepick.FilePickList.Adapter.FilePickItemHolder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePickTest {
    /**
     * JUnit reads rules from a public field or getter, so the annotation targets the Kotlin
     * property's getter; every test gets a new empty directory.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Records what a loader hands to its sink, so a test can check the pages without any adapter
     * or view.
     */
    private class Pages : PageSink<PickedFile, FilePickItemHolder> {
        // The list itself is one element, so each emitPages call adds one entry, even for an empty
        // list; size therefore counts calls.
        val emitted = mutableListOf<List<PickedFile>>()
        override fun emitPages(pages: List<PickedFile>) {
            emitted += pages
        }
    }

    @Test
    fun pdfPagesLoaderEmitsNothingForAnUnreadablePdfAndRefusesOtherTypes() {
        // (PdfRenderer itself is native: Robolectric cannot render a real PDF's pages)
        val missing = Pages()
        // The path sits in the empty temporary folder and no file is ever written there, so the
        // loader is given a PDF path with nothing behind it.
        PdfPagesLoader(PickedFile("gone.pdf", localPath = File(folder.root, "gone.pdf").path), missing).load()
        // Empty means emitPages was never called at all, not even with an empty page list.
        assertTrue(missing.emitted.isEmpty())
        assertThrows(NotImplementedError::class.java) { PdfPagesLoader(PickedFile("photo.jpg"), Pages()).load() }
    }

    @Test
    fun viewModelPassesPickRequestsAndComparatorsOrderFiles() = runBlocking {
        val viewModel = FilePickViewModel()
        val file = SupportedFile("pdf", listOf("pdf"))
        // UNDISPATCHED runs the async body at once on this thread until first() suspends, so the
        // collector is already waiting when emit() runs.
        val received = async(start = CoroutineStart.UNDISPATCHED) { viewModel.events.first() }
        FilePickEventEmitter(viewModel, file).emit()
        assertEquals(FormFilePickUIEvent(file), received.await())

        val valid = PickedFile("a.pdf", uri = Uri.parse("content://files/a"))
        val noUri = PickedFile("b.pdf")
        val broken = PickedFile("c.pdf", uri = Uri.parse("content://files/c"), error = "too large")
        // sortedWith is stable, so files the comparator ranks equal keep their input order.
        val sorted = listOf(valid, noUri, broken).sortedWith(ValidFilesFirstComparator<PickedFile>())
        assertEquals(listOf(valid, noUri, broken), sorted)
        // copy() gives an equal but separate object, so the check passes on matching content
        // rather than on identity.
        assertTrue(PickedFileContentComparator(valid, valid.copy()))
        assertFalse(PickedFileContentComparator(valid, broken))
    }
}
