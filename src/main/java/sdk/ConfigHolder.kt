/*
 * config is volatile, so a value set through update is seen by other threads at once; it is null
 * before the first update.
 */
package sdk

import co.belrabex.hyperkyc.data.models.HyperKycConfig

/** The config of the running SDK session, for the parts that have no activity at hand. */
object ConfigHolder {
    @Volatile
    var config: HyperKycConfig? = null
        private set

    fun update(config: HyperKycConfig) {
        this.config = config
    }
}
