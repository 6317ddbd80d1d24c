/*
 * Holds process-wide SDK state. init stores the context, opens the database, starts the socket and
 * hooks into push interactions, while setup stores the config; openChat needs both flags set, and
 * checkRequirements reports which one is missing. Each push interaction rewrites cidData and the
 * tap flag, which the host later reads once through consumeNotificationData.
 */
package cx.d1.altusdk.infra

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import cx.d1.altusdk.core.data_base.dao.AltuDataBaseInitialize
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.core.socket.ChatWebSocket
import cx.d1.altusdk.core.socket.SocketManager
import cx.d1.altusdk.core.socket.WebSocketProvider
import cx.d1.altusdk.ui.ChatActivity
import cx.d1.pushsdk.infra.D1PushSdk
import cx.d1.pushsdk.infra.InteractionListener

object D1AltuSdk {

    enum class RequirementResult {
        SUCCESS, INIT_REQUIRED, SETUP_REQUIRED
    }

    private var initialized: Boolean = false
    private var configured: Boolean = false
    /**
     * Reading this before init throws UninitializedPropertyAccessException, which is why openChat
     * checks the initialized flag first.
     */
    lateinit var applicationContext: Context
        private set
    private const val D1_CID_DATA = "_d1_cid"
    internal var cidData: String = ""
    internal var hasEventTapNotification: Boolean = false
    internal var chatNotificationListener: ChatNotificationListener? = null
    internal var config: D1AltuSdkConfig = D1AltuSdkConfig

    private fun initSocket(webSocket: WebSocketProvider) {
        SocketManager.initialize(config, webSocket)
    }
    /**
     * The default ChatWebSocket and SocketManager both take the config that is current at this
     * call, so the socket only gets the configured values when setup has already run.
     */
    fun init(applicationContext: Context, webSocket: WebSocketProvider = ChatWebSocket(config)) {
        this.applicationContext = applicationContext
        AltuDataBaseInitialize.initDataBase(applicationContext)
        initSocket(webSocket)
        setupSdkIntegration()
        initialized = true
    }

    internal fun resetNotificationData(){
        cidData = ""
        hasEventTapNotification = false
    }

    private fun setupSdkIntegration() {
        D1PushSdk.setOnSdkIntegration(object : InteractionListener {
            override fun onInteraction(event: String?, message: RemoteMessage?): Boolean {
                // Any interaction first discards a pending chat id, so a later push without the
                // key clears an earlier tap.
                resetNotificationData()
                // This is null when the message, its extras or the key is absent.
                val data = message?.toIntent()?.extras?.getString(D1_CID_DATA)?.trim()
                if (data == null) return false
                // The comparison ignores case, and a null event gives false.
                hasEventTapNotification =event.equals("tap", true)
                // The chat id is kept only for tap events
                if (hasEventTapNotification){
                    cidData = data
                    // A null listener, or one returning false, still leaves cidData pending; for
                    // example, a tap carrying "abc" with no listener keeps "abc" for
                    // consumeNotificationData.
                    if (chatNotificationListener?.onChatNotificationReceived() == true) return true
                    return false
                }else{
                    return false
                }
            }
        })
    }

    fun setup(config: D1AltuSdkConfig) {
        this.config = config
        configured = true
    }

    fun setChatNotificationListener(listener: ChatNotificationListener?){
        chatNotificationListener = listener
    }

    fun openChat(
        widgetIdentifier: String,
        sourceId: String,
        data: HashMap<String, String>? = null,
        extraHash: String? = null
    ) {
        if (initialized && configured) {
            ChatActivity.newIntent(
                applicationContext,
                widgetIdentifier,
                sourceId,
                data,
                extraHash
            ).apply {
                // This flag is needed because the activity is started from the application context
                // rather than from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.apply {
                applicationContext.startActivity(this)
            }
        } else {
            throw IllegalArgumentException("D1AltuSdk not initialized or configured.")
        }
    }

    val notificationData: String get() = cidData

    fun hasNotificationData(): Boolean = hasEventTapNotification

    /**
     * Returns the chat id at most once: after a tap with "abc", the first call gives "abc" and the
     * next call gives null.
     */
    fun consumeNotificationData(): String?{
        if (hasNotificationData()){
            val data = notificationData
            resetNotificationData()
            return data
        }
        return null
    }

    /**
     * Initialization is checked first, so when neither init nor setup has run the result is
     * INIT_REQUIRED.
     */
    fun checkRequirements(): RequirementResult {
        return when {
            initialized.not() -> RequirementResult.INIT_REQUIRED
            configured.not() -> RequirementResult.SETUP_REQUIRED
            else -> RequirementResult.SUCCESS
        }
    }
}
