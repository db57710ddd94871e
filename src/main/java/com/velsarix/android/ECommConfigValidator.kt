/*
 * Gates a loaded application config before it reaches an e-commerce consumer. The callback runs
 * only if the config's flags contain the ecomm integration flag, an ecomm config is defined, and
 * its item type is recognised. Each failed check logs a warning and returns, so the caller is
 * never told the callback was skipped.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNECommItemType
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNECommConfig

internal class ECommConfigValidator(
    private val callback: (PNECommConfig) -> Unit
) : (PNApplicationConfig) -> Unit {
    override fun invoke(appConfig: PNApplicationConfig) {
        val canConfigureECommIntegration =
            appConfig.flags.contains("FEAT_DOMAIN_INTEGRATIONS_ECOMM")
        if (!canConfigureECommIntegration) {
            Logger.instance.warn("E-Commerce support is not currently enabled for this application")
            return
        }

        val ecommConfig = appConfig.ecommConfig

        if (ecommConfig == null) {
            Logger.instance.warn("E-Commerce configuration is not defined for this application")
            return
        }

        if (ecommConfig.itemType == PNECommItemType.UNKNOWN) {
            Logger.instance.warn("E-Commerce configuration has unrecognized item type: ${ecommConfig.itemTypeRawValue}")
            return
        }

        // Reached only after all three checks pass, so the callback never sees a null config or an
        // UNKNOWN item type.
        callback(ecommConfig)
    }
}
