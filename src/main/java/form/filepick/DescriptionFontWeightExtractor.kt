/*
 * Function object that returns the description-text weight string held by a UIFontWeight.
 */
package form.filepick

import co.belrabex.hypersnapsdk.model.UIFontWeight

object DescriptionFontWeightExtractor : (UIFontWeight) -> String {
    override fun invoke(weight: UIFontWeight): String = weight.descriptionTextWeight
}
