/* Stand-in for the capture SDK core's UI font settings (vendor binary). */
package co.belrabex.hypersnapsdk.model;

public class UIFont {
    private String titleTextFont = "";
    private String descriptionTextFont = "";

    public String getTitleTextFont() { return titleTextFont; }
    public void setTitleTextFont(String v) { this.titleTextFont = v; }
    public String getDescriptionTextFont() { return descriptionTextFont; }
    public void setDescriptionTextFont(String v) { this.descriptionTextFont = v; }
}
