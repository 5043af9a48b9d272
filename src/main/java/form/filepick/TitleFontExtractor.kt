/*
 * Function object that returns the title-text font name held by a UIFont.
 */
package form.filepick

import co.belrabex.hypersnapsdk.model.UIFont

object TitleFontExtractor : (UIFont) -> String {
    override fun invoke(font: UIFont): String = font.titleTextFont
}
