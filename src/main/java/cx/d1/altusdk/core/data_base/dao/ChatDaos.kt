/*
 * Writes and reads chat messages as Gson JSON strings in the message table. Each saved message is
 * one row, and reading back rebuilds Message objects with the fields they had when saved.
 */
package cx.d1.altusdk.core.data_base.dao

import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import com.google.gson.Gson
import cx.d1.altusdk.core.data.domain.Message

/**
 * Keeps the messages of each chat, by widget identifier, in the order they were saved.
 */
class ChatDaos(private val dataBase: SQLiteDatabase) {

    private val gson = Gson()

    fun saveMessage(widgetIdentifier: String, message: Message) {
        // Every call inserts a new row, so saving the same message twice stores it twice.
        dataBase.insert("message", null, contentValuesOf("widget" to widgetIdentifier, "json" to gson.toJson(message)))
    }

    fun getMessages(widgetIdentifier: String): List<Message> =
        dataBase.rawQuery("SELECT json FROM message WHERE widget = ? ORDER BY id", arrayOf(widgetIdentifier)).use {
            // Reads rows until moveToNext fails. generateSequence stops at the first null, and use
            // closes the cursor afterwards. A widget with no rows gives an empty list.
            generateSequence { if (it.moveToNext()) gson.fromJson(it.getString(0), Message::class.java) else null }.toList()
        }
}
