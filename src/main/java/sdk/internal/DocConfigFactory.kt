/*
 * Maps a document module's settings onto a capture-core config for one side of a document.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.objects.HVDocConfig

/** Builds the capture core's settings for one side of a document. */
object DocConfigFactory {
    fun create(
        side: String,
        showInstructions: Boolean,
        cameraFacing: String?,
        enableFlash: Boolean,
        showReview: Boolean,
        readBarcode: Boolean,
        barcodeEnabled: Boolean,
        maxRetries: Int,
        allowGallery: Boolean,
        maxRetriesInSession: Int,
    ): HVDocConfig = HVDocConfig().apply {
        // Case is ignored: "Back" gives BACK, while any other side, a typo included, gives FRONT.
        documentSide = if (side.equals("back", true)) HVDocConfig.DocumentSide.BACK else HVDocConfig.DocumentSide.FRONT
        isShouldShowInstructionPage = showInstructions
        // Only "front" selects the front camera; null or any other value keeps the back camera.
        isShouldUseBackCamera = !cameraFacing.equals("front", true)
        isShouldShowFlashIcon = enableFlash
        isShouldShowReviewScreen = showReview
        // Barcode reading needs both flags to be true.
        isShouldReadBarcode = readBarcode && barcodeEnabled
        // The smaller limit wins: maxRetries 5 with maxRetriesInSession 3 gives 3.
        this.maxRetries = minOf(maxRetries, maxRetriesInSession)
        isShouldAllowGallery = allowGallery
    }
}
