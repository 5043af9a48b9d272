/* Stand-in for the capture SDK core's document capture settings (vendor binary). */
package co.belrabex.hypersnapsdk.objects;

public class HVDocConfig {
    public enum DocumentSide { FRONT, BACK }

    private DocumentSide documentSide = DocumentSide.FRONT;
    private boolean shouldShowInstructionPage;
    private boolean shouldUseBackCamera = true;
    private boolean shouldShowFlashIcon;
    private boolean shouldShowReviewScreen;
    private boolean shouldReadBarcode;
    private int maxRetries;
    private boolean shouldAllowGallery;

    public DocumentSide getDocumentSide() { return documentSide; }
    public void setDocumentSide(DocumentSide documentSide) { this.documentSide = documentSide; }
    public boolean isShouldShowInstructionPage() { return shouldShowInstructionPage; }
    public void setShouldShowInstructionPage(boolean v) { this.shouldShowInstructionPage = v; }
    public boolean isShouldUseBackCamera() { return shouldUseBackCamera; }
    public void setShouldUseBackCamera(boolean v) { this.shouldUseBackCamera = v; }
    public boolean isShouldShowFlashIcon() { return shouldShowFlashIcon; }
    public void setShouldShowFlashIcon(boolean v) { this.shouldShowFlashIcon = v; }
    public boolean isShouldShowReviewScreen() { return shouldShowReviewScreen; }
    public void setShouldShowReviewScreen(boolean v) { this.shouldShowReviewScreen = v; }
    public boolean isShouldReadBarcode() { return shouldReadBarcode; }
    public void setShouldReadBarcode(boolean v) { this.shouldReadBarcode = v; }
    public int getMaxRetries() { return maxRetries; }
    public void setMaxRetries(int v) { this.maxRetries = v; }
    public boolean isShouldAllowGallery() { return shouldAllowGallery; }
    public void setShouldAllowGallery(boolean v) { this.shouldAllowGallery = v; }
}
