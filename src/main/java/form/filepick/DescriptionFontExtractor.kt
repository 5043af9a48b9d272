/*
 * Function object that returns the description-text font name held by a UIFont.
 */
package form.filepick

import co.belrabex.hypersnapsdk.model.UIFont

object DescriptionFontExtractor : (UIFont) -> String {
    override fun invoke(font: UIFont): String = font.descriptionTextFont
}
