/*
 * Returns the chatDaos held by AltuDataBaseInitialize, read at each call rather than once when
 * this object is created.
 */
package cx.d1.altusdk.ui

import cx.d1.altusdk.core.data_base.dao.AltuDataBaseInitialize
import cx.d1.altusdk.core.data_base.dao.ChatDaos

internal object ChatDaosProvider : () -> ChatDaos {
    override fun invoke(): ChatDaos {
        return AltuDataBaseInitialize.chatDaos
    }
}
