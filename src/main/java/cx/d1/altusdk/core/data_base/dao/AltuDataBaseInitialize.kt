/*
 * Opens the SDK's SQLite file and exposes its message store as chatDaos, which stays unset until
 * initDataBase runs.
 */
package cx.d1.altusdk.core.data_base.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

object AltuDataBaseInitialize {

    lateinit var chatDaos: ChatDaos
        private set

    fun initDataBase(context: Context) {
        val helper = object : SQLiteOpenHelper(context, "altu.db", null, 1) {
            // One table keeps each message as JSON under its widget identifier. The autoincrement
            // id records the order of saving.
            override fun onCreate(db: SQLiteDatabase) =
                db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, widget TEXT NOT NULL, json TEXT NOT NULL)")

            // Version 1 has no upgrade steps.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        chatDaos = ChatDaos(helper.writableDatabase)
    }
}
