/*
 * Hosts a chat screen: it reads its launch arguments, wires a message list, a text input, a header
 * close button and a snack view, then drives them all from ChatViewModel observables. At startup
 * every observer is bound before the push token is requested; the token observer stores the token
 * and requests authentication, and TokenResponseHandler handles the result. Each incoming message
 * list is appended to the adapter and decides whether the input is shown, while live-chat start
 * and end events pin or release the input through fixedInputText. Socket and token errors share
 * the hasError guard, so only one error dialog is shown, and closing the header disconnects and
 * finishes the activity.
 */
package cx.d1.altusdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import cx.d1.altusdk.R
import cx.d1.altusdk.components.chat_header.ChatHeaderCloseClickListener
import cx.d1.altusdk.components.input_message.OnClickSendListener
import cx.d1.altusdk.components.snack_view.SnackView
import cx.d1.altusdk.core.ChatManager
import cx.d1.altusdk.core.auth.AuthenticationManager
import cx.d1.altusdk.core.auth.AuthenticationRepository
import cx.d1.altusdk.core.data.domain.Message
import cx.d1.altusdk.core.data.response.message.MessageType
import cx.d1.altusdk.core.data_base.dao.ChatDaos
import cx.d1.altusdk.core.extensions.autoScroll
import cx.d1.altusdk.core.extensions.createMessageTypeText
import cx.d1.altusdk.core.extensions.noNullObserver
import cx.d1.altusdk.core.extensions.observerLayoutChange
import cx.d1.altusdk.core.extensions.showDialogError
import cx.d1.altusdk.core.infra.D1AltuSdkConfig
import cx.d1.altusdk.core.network.remote.auth_remote.AuthenticationRemoteImpl
import cx.d1.altusdk.core.network.remote.chat_remote.ChatRemoteImpl
import cx.d1.altusdk.core.network.remote.chat_remote.Events
import cx.d1.altusdk.core.network.remote.chat_remote.LiveChatEvents
import cx.d1.altusdk.core.network.service.Service
import cx.d1.altusdk.core.util.isOnline
import cx.d1.altusdk.databinding.FragmentChatBinding
import cx.d1.altusdk.ui.adapter.ChatMessageAdapter

/**
 * Chat component class
 *
 * Coordinates the connection lifecycles and visual states.
 */

class ChatFragment : Fragment() {

    companion object {
        /**
         * Packs the four launch values into the arguments bundle under the keys that onViewCreated
         * reads back; data goes in as a Serializable HashMap and extraHash may be null.
         */
        fun newInstance(
            widgetIdentifier: String,
            sourceId: String,
            data: HashMap<String, String>,
            extraHash: String?
        ): ChatFragment {
            val args = bundleOf(
                "widgetIdentifier" to widgetIdentifier,
                "sourceId" to sourceId,
                "data" to data,
                "extraHash" to extraHash
            )
            val fragment = ChatFragment()
            fragment.arguments = args
            return fragment
        }
    }
    
    /**
     * Assigned from the arguments in onViewCreated, so reading these lateinit fields before then
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var widgetIdentifier: String
    internal lateinit var sourceId: String
    internal lateinit var data: HashMap<String, String>
    internal var extraHash: String? = null

    /**
     * Inflated once on first access and returned by onCreateView, so every later access reuses the
     * same view tree.
     */
    private val binding: FragmentChatBinding by lazy {
        FragmentChatBinding.inflate(layoutInflater)
    }
    private val adapter: ChatMessageAdapter by lazy { ChatAdapterProvider() }
    private val service: Service by lazy { ServiceProvider() }
    private val chatRemote: ChatRemoteImpl by lazy { ChatRemoteProvider() }
    private val authenticationRemote: AuthenticationRemoteImpl by lazy { AuthenticationRemoteImpl(service) }
    private val chatDaos: ChatDaos by lazy { ChatDaosProvider() }
    private val config: D1AltuSdkConfig by lazy { ConfigProvider() }
    /**
     * Both managers share config and are built from the lazily created remote, DAO and repository
     * fields above, each created on first use.
     */
    internal val chatManager: ChatManager by lazy { ChatManager(chatDaos, chatRemote, config) }
    private val authenticationRepository: AuthenticationRepository by lazy { AuthenticationRepositoryProvider() }
    internal val authenticationManager: AuthenticationManager by lazy {
        AuthenticationManager(authenticationRemote, authenticationRepository, config)
    }
    /**
     * Stays empty until d1PushTokenObservable delivers a token.
     */
    internal var d1PushToken: String = ""

    /**
     * The provider is built with this fragment on first use, and the trailing call invokes it to
     * get the view model.
     */
    private val viewModel: ChatViewModel by lazy { ChatViewModelProvider(this)() }

    // Ui
    private var fixedInputText = false
    /**
     * Set by the first socket or token error and not cleared in this class, so later errors show
     * no further dialog.
     */
    private var hasError = false
    private val genericErrorMessage by lazy { getString(R.string.generic_error_message) }
    private val networkErrorMessage by lazy { getString(R.string.network_error_message) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing string argument falls back to an empty string, while a missing extraHash stays
        // null.
        widgetIdentifier = arguments?.getString("widgetIdentifier") ?: ""
        sourceId = arguments?.getString("sourceId") ?: ""
        @Suppress("UNCHECKED_CAST")
        data = arguments?.getSerializable("data") as HashMap<String, String>
        extraHash = arguments?.getString("extraHash")

        configureRecyclerView()
        observerLayoutChange()
        setInputMessageClickListener()
        setChatHeaderViewClickListener()
        configureSnackView()
        // Observers are bound before getD1PushToken runs, so the token observer is in place when
        // the token arrives.
        bindingObservables()
        getD1PushToken()
    }

    private fun bindingObservables() {
        bindingSocketConnectionStateObserver()
        bindingChatViewModelObserver()
        bindingD1PushTokenObservable()
        bindingTokenErrorObservable()
        bindingTokenObservable()
        bindingLiveChatViewModelObserver()
    }

    private fun configureSnackView() {
        binding.svHumanChat.setActionText(getString(R.string.action_text))
        binding.svHumanChat.setDescriptionText(getString(R.string.description_text))
        // Tapping the snack hides it and asks the view model to end the live chat; fixedInputText
        // is reset only when OnEndLiveChat comes back.
        binding.svHumanChat.setOnSnackClickListener {
            binding.svHumanChat.slide(SnackView.SlideDirection.UP)
            viewModel.endLiveChat()
        }
    }

    /**
     * Input visibility is decided first, from the last message of the whole list. TEXT_INPUT
     * entries are never added to the adapter, so for [text, TEXT_INPUT] only the text bubble is
     * added and the input is shown.
     */
    private fun onNewMessage(messages: List<Message>) {
        configureMessageInputType(messages)
        messages.forEach {
            if (MessageType.find(it.type) != MessageType.TEXT_INPUT)
                addMessageOnAdapter(it)
        }
    }

    /**
     * Configure the input type of the message.
     * This function always shows the message input while a live chat is active, otherwise it shows the input only when the last message asks for text input.
     */
    private fun configureMessageInputType(messages: List<Message>) {
        // An empty list leaves the input visibility as it was.
        if (messages.isEmpty()) return

        val lastMessage = messages.last()
        val type = MessageType.find(lastMessage.type)

        if (fixedInputText) {
            showOrHideInputMessage(true)
        } else {
            val isTextInput = type == MessageType.TEXT_INPUT
            showOrHideInputMessage(isTextInput)
        }
    }

    /**
     * Show or hide the input type of the message.
     * @param isVisible Whether to show or hide the input type of the message.
     */
    private fun showOrHideInputMessage(isVisible: Boolean) {
        binding.imvInputMessage.isVisible = isVisible
    }

    private fun observerLayoutChange() {
        binding.root.observerLayoutChange {
            // The guard avoids scrolling to position -1 when the adapter is empty.
            if (adapter.itemCount > 0) {
                binding.rvChat.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    private fun configureRecyclerView() {
        binding.rvChat.adapter = adapter
        binding.rvChat.autoScroll()
    }

    private fun setInputMessageClickListener() {
        binding.imvInputMessage.setOnSendClickListener(object : OnClickSendListener {
            override fun onSendClickListener(messageValue: String) {
                // Empty text is ignored. The message is added to the adapter before it is sent, so
                // it shows at once, and afterwards the input stays visible only while a live chat
                // is active.
                if (messageValue.isNotEmpty()) {
                    val message = messageValue.createMessageTypeText()
                    addMessageOnAdapter(message)
                    viewModel.sendMessage(messageValue)
                    binding.imvInputMessage.isVisible = fixedInputText
                }
            }
        })
    }

    private fun setChatHeaderViewClickListener() {
        binding.chvChatHeaderView.setChatHeaderCloseClickListener(object :
            ChatHeaderCloseClickListener {
            override fun onClickClose() = disconnectAndFinish()
        })
    }

    /**
     * Disconnects through the view model, then finishes the host activity; if the fragment is
     * detached, activity is null and only the disconnect happens.
     */
    internal fun disconnectAndFinish() {
        viewModel.disconnect()
        activity?.finish()
    }

    private fun bindingChatViewModelObserver() {
        viewModel.allMessages.noNullObserver(owner = this) { messages ->
            onNewMessage(messages)
        }
    }

    private fun bindingLiveChatViewModelObserver() {
        viewModel.liveChat.noNullObserver(owner = this) { liveChat ->
            when (liveChat) {
                LiveChatEvents.OnEndLiveChat -> {
                    onEndLiveChat()
                }
                LiveChatEvents.OnStartLiveChat -> {
                    onStartLiveChat()
                }
                else -> {}
            }
        }
    }

    /**
     * While a live chat is active, the input stays visible even when the last message is not
     * TEXT_INPUT, and the snack view slides down into view.
     */
    private fun onStartLiveChat() {
        fixedInputText = true
        showOrHideInputMessage(true)
        binding.svHumanChat.slide(SnackView.SlideDirection.DOWN)
    }

    /**
     * Hides the input until a later TEXT_INPUT message shows it again, and slides the snack view
     * away.
     */
    private fun onEndLiveChat() {
        fixedInputText = false
        showOrHideInputMessage(false)
        binding.svHumanChat.slide(SnackView.SlideDirection.UP)
    }

    private fun bindingSocketConnectionStateObserver() {
        viewModel.onSocketConnectionState.noNullObserver(owner = this) { event ->

            binding.pbConnectionState.isVisible = event == Events.OnConnecting

            (event as? Events.OnError)?.let {
                // The device's online state picks the text: online gives the generic message,
                // offline gives the network message.
                val errorMessage =
                    if (requireContext().isOnline()) genericErrorMessage else networkErrorMessage
                if (!hasError) {
                    hasError = true
                    showErrorMessage(errorMessage, SocketDisconnectAction(this))
                }
            }
            (event as? Events.OnUnAuthorised)?.let {
                // An unauthorised socket event asks for authentication again, forced so the saved
                // token that the socket refused is not used again.
                viewModel.getAuthentication(forceRefreshToken = true)
            }

            (event as? Events.OnReconnect)?.let {
                // A reconnect restarts the chain of push token, then authentication, through
                // bindingD1PushTokenObservable.
                viewModel.getD1PushToken()
            }
        }
    }

    private fun bindingTokenErrorObservable() {
        // Token errors always show the generic message, and the dialog's dismiss action is
        // TokenErrorDisconnectAction.
        viewModel.tokenErrorObservable.noNullObserver(this) {
            if (!hasError) {
                hasError = true
                requireContext().showDialogError(
                    genericErrorMessage, onDismiss = TokenErrorDisconnectAction(this)
                )
            }
        }
    }

    private fun getD1PushToken() {
        viewModel.getD1PushToken()
    }

    private fun bindingD1PushTokenObservable() {
        viewModel.d1PushTokenObservable.noNullObserver(this) { token ->
            d1PushToken = token
            // Each new push token triggers authentication without forcing a refresh, unlike the
            // unauthorised socket path.
            viewModel.getAuthentication()
        }
    }

    private fun bindingTokenObservable() {
        // Token responses go to TokenResponseHandler, which gets both the view model and this
        // fragment.
        viewModel.tokenObservable.noNullObserver(
            this,
            TokenResponseHandler(viewModel, this)
        )
    }

    private fun addMessageOnAdapter(message: Message) = adapter.addMessage(message)
    
    /**
     * When no dismiss action is passed, EmptyAction is used as the default.
     */
    private fun showErrorMessage(
        message: String,
        onDismiss: () -> Unit = EmptyAction
    ) = requireContext().showDialogError(message, onDismiss = onDismiss)
}
