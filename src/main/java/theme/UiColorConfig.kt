/*
 * color returns null when the map is absent or lacks that name; the colour strings are not parsed
 * here.
 */
package theme

/** The workflow's UI colours (hex strings) and fonts, from the UI config server. */
data class UiColorConfig(
    val colors: Map<String, String>? = null,
    val font: Map<String, String>? = null,
) {
    fun color(name: String): String? = colors?.get(name)
}
