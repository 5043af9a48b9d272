/*
 * Function object that returns the title-text weight string held by a UIFontWeight.
 */
package form.filepick

import co.belrabex.hypersnapsdk.model.UIFontWeight

object TitleFontWeightExtractor : (UIFontWeight) -> String {
    override fun invoke(weight: UIFontWeight): String = weight.titleTextWeight
}
