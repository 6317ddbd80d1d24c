/*
 * Creates a new Service on every call; nothing here is cached.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.network.service.Service

internal object ServiceProvider : () -> Service {
    override fun invoke(): Service {
        return Service()
    }
}
