/*
 * Returns the HyperSnapUIConfigUtil instance each time it is invoked.
 */
package sdk.internal

import co.belrabex.hypersnapsdk.utils.HyperSnapUIConfigUtil

object UiConfigProvider : () -> HyperSnapUIConfigUtil {
    override fun invoke(): HyperSnapUIConfigUtil = HyperSnapUIConfigUtil.getInstance()
}
