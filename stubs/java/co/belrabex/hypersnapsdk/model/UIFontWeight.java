/* Stand-in for the capture SDK core's UI font weight settings (vendor binary). */
package co.belrabex.hypersnapsdk.model;

public class UIFontWeight {
    private String titleTextWeight = "";
    private String descriptionTextWeight = "";

    public String getTitleTextWeight() { return titleTextWeight; }
    public void setTitleTextWeight(String v) { this.titleTextWeight = v; }
    public String getDescriptionTextWeight() { return descriptionTextWeight; }
    public void setDescriptionTextWeight(String v) { this.descriptionTextWeight = v; }
}
