/*
 * Returns the D1AltuSdkConfig object itself, the same instance on every call.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.infra.D1AltuSdkConfig

internal object ConfigProvider : () -> D1AltuSdkConfig {
    override fun invoke(): D1AltuSdkConfig {
        return D1AltuSdkConfig
    }
}
