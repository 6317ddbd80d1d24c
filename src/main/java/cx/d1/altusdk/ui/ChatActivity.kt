/*
 * Shows the chat screen. newIntent packs the widget id, source id, optional map and hash into
 * extras; the activity reads them lazily and adds one ChatFragment to the container. The fragment
 * is added only on first creation, because after recreation the fragment manager restores it. The
 * back key is ignored, so it doesn't close this screen.
 */
package cx.d1.altusdk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cx.d1.altusdk.R
import cx.d1.altusdk.databinding.ActivityChatBinding

class ChatActivity : AppCompatActivity() {

    private val binding by lazy { ActivityChatBinding.inflate(layoutInflater) }
    /**
     * Each extra is read on first use, and a missing or wrongly typed value becomes null.
     */
    private val widgetIdentifier: String? by lazy {
        intent?.extras?.get(WIDGET_IDENTIFIER_KEY) as? String
    }
    private val sourceId: String? by lazy {
        intent?.extras?.get(SOURCE_ID) as? String
    }
    private val data : HashMap<String,String>? by lazy {
         intent?.extras?.get(EXTRA_DATA) as? HashMap<String, String>
    }
    private val extraHash : String? by lazy {
        intent?.extras?.get(EXTRA_HASH) as? String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initFragment() {
        supportFragmentManager.beginTransaction().apply {

            // This return leaves initFragment from inside apply, so the transaction is never
            // committed when the tagged fragment already exists.
            if (supportFragmentManager.findFragmentByTag("javaClass")!=null){
                return
            }

            add(
                R.id.container,
                ChatFragment.newInstance(
                    checkNotNull(widgetIdentifier),
                    checkNotNull(sourceId),
                    data?: hashMapOf<String,String>(),
                    extraHash
                ),
                "javaClass"
            )
        }.commit()
    }

    override fun onBackPressed() {}

    companion object {
        const val WIDGET_IDENTIFIER_KEY = "widget_identifier_key"
        private const val SOURCE_ID = "source_id"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_HASH = "extra_hash"

        fun newIntent(
            context: Context,
            widgetIdentifier: String,
            sourceId: String,
            data: HashMap<String, String>? = null,
            extraHash : String? = null
        ): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            val bundle = Bundle().apply {
                putString(WIDGET_IDENTIFIER_KEY, widgetIdentifier)
                putString(SOURCE_ID, sourceId)
                // Null values are stored as null here and come back as null through the lazy
                // readers.
                putSerializable(EXTRA_DATA, data)
                putSerializable(EXTRA_HASH, extraHash)
            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
