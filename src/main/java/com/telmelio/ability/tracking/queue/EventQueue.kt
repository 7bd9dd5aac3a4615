/*
 * Stores events in SQLite as a small state machine: enqueue adds rows as pending, and markInFlight
 * tags a batch with its request id. A batch then leaves the table through deleteByEventIds or
 * moveToDeadLetter, or goes back to pending through resetInFlightToPending. Every public method is
 * synchronized on this helper, so composite calls such as dropOldestPending don't interleave with
 * other callers, and multi-row writes go through inTransaction. The kv table is a plain string
 * store, used for example by SuperPropertyStore.
 */
package com.telmelio.ability.tracking.queue

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 持久化事件队列（SQLite）：events 表保存待发送 / 在飞事件，dead_letter 表保存放弃发送的事件，
 * kv 表保存身份、公共属性等小型状态。所有 SQL 的值都以参数传入。
 */
class EventQueue(context: Context, dbName: String = DB_NAME) :
    SQLiteOpenHelper(context.applicationContext, dbName, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // seq is AUTOINCREMENT, so pending order follows insertion and ids are never reused; the
        // UNIQUE event_id is what lets enqueue reject duplicates.
        db.execSQL(
            "CREATE TABLE events (seq INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT NOT NULL UNIQUE, " +
                "payload TEXT NOT NULL, created_at INTEGER NOT NULL, state INTEGER NOT NULL DEFAULT 0, request_id TEXT)",
        )
        // Matches peekPending's filter on state and its ordering by seq.
        db.execSQL("CREATE INDEX idx_events_state ON events(state, seq)")
        db.execSQL(
            "CREATE TABLE dead_letter (event_id TEXT PRIMARY KEY, payload TEXT NOT NULL, reason TEXT NOT NULL, " +
                "detail TEXT, created_at INTEGER NOT NULL)",
        )
        db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    // ===== 事件 =====

    /** 入队；已存在相同 eventId 时返回 false。 */
    @Synchronized
    fun enqueue(event: QueuedEvent): Boolean {
        val values = ContentValues().apply {
            put("event_id", event.eventId)
            put("payload", event.payload)
            put("created_at", event.createdAtMs)
            put("state", STATE_PENDING)
        }
        // With CONFLICT_IGNORE a duplicate event_id makes the insert return -1, so a re-enqueued
        // event is stored once and the call reports false.
        return writableDatabase.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1L
    }

    /** 待发送（不含在飞）的事件数。 */
    @Synchronized
    fun pendingCount(): Int = countWhere("state = ?", arrayOf(STATE_PENDING.toString()))

    /** 尚未被确认的事件总数（待发送 + 在飞）。 */
    @Synchronized
    fun totalCount(): Int = countWhere(null, null)

    private fun countWhere(where: String?, args: Array<String>?): Int {
        // where is only ever a fixed fragment from this class; the values travel in args.
        val sql = "SELECT COUNT(*) FROM events" + (if (where != null) " WHERE $where" else "")
        return readableDatabase.rawQuery(sql, args).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    /** 按入队顺序取最多 [limit] 条待发送事件。 */
    @Synchronized
    fun peekPending(limit: Int): List<QueuedEvent> {
        val out = ArrayList<QueuedEvent>()
        // LIMIT is bound as a string argument; a limit of 0 returns an empty list.
        readableDatabase.rawQuery(
            "SELECT event_id, payload, created_at FROM events WHERE state = ? ORDER BY seq LIMIT ?",
            arrayOf(STATE_PENDING.toString(), limit.toString()),
        ).use { c ->
            while (c.moveToNext()) out.add(QueuedEvent(c.getString(0), c.getString(1), c.getLong(2)))
        }
        return out
    }

    @Synchronized
    fun markInFlight(eventIds: List<String>, requestId: String) {
        inTransaction { db ->
            val values = ContentValues().apply {
                put("state", STATE_IN_FLIGHT)
                put("request_id", requestId)
            }
            // Ids not in the table update nothing; the rows in the list change together or not at
            // all.
            for (id in eventIds) db.update("events", values, "event_id = ?", arrayOf(id))
        }
    }

    /** 所有在飞事件回到待发送。 */
    @Synchronized
    fun resetInFlightToPending() {
        val values = ContentValues().apply {
            put("state", STATE_PENDING)
            putNull("request_id")
        }
        // Undoes every markInFlight whatever its request id, clearing request_id so the rows can
        // be peeked and packed again.
        writableDatabase.update("events", values, "state = ?", arrayOf(STATE_IN_FLIGHT.toString()))
    }

    @Synchronized
    fun deleteByEventIds(eventIds: List<String>) {
        inTransaction { db ->
            for (id in eventIds) db.delete("events", "event_id = ?", arrayOf(id))
        }
    }

    /** 删除最早入队的 [count] 条待发送事件，返回实际删除数。 */
    @Synchronized
    fun dropOldestPending(count: Int): Int {
        // Only pending rows are dropped and in-flight ones survive; with 3 pending and count 5,
        // this deletes and returns 3.
        val ids = peekPending(count).map { it.eventId }
        deleteByEventIds(ids)
        return ids.size
    }

    /** 事件移出发送队列，写入死信表。 */
    @Synchronized
    fun moveToDeadLetter(events: List<QueuedEvent>, reason: String, detail: String?) {
        val now = System.currentTimeMillis()
        inTransaction { db ->
            for (e in events) {
                val values = ContentValues().apply {
                    put("event_id", e.eventId)
                    put("payload", e.payload)
                    put("reason", reason)
                    if (detail != null) put("detail", detail) else putNull("detail")
                    put("created_at", now)
                }
                // CONFLICT_REPLACE overwrites an earlier dead-letter row for the same event id;
                // the insert and the delete share the transaction, so they commit together.
                db.insertWithOnConflict("dead_letter", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                db.delete("events", "event_id = ?", arrayOf(e.eventId))
            }
        }
    }

    // ===== KV =====

    @Synchronized
    fun getKv(key: String): String? =
        readableDatabase.rawQuery("SELECT v FROM kv WHERE k = ?", arrayOf(key)).use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null
        }

    @Synchronized
    fun putKv(key: String, value: String) {
        val values = ContentValues().apply {
            put("k", key)
            put("v", value)
        }
        // Replaces any existing value for the key.
        writableDatabase.insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    fun removeKv(key: String) {
        writableDatabase.delete("kv", "k = ?", arrayOf(key))
    }

    /** 清空事件、死信与 KV。 */
    @Synchronized
    fun clearAll() {
        inTransaction { db ->
            db.delete("events", null, null)
            db.delete("dead_letter", null, null)
            db.delete("kv", null, null)
        }
    }

    private inline fun inTransaction(block: (SQLiteDatabase) -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // If block throws, setTransactionSuccessful is skipped and endTransaction rolls back
            // every write made inside it.
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        const val DB_NAME = "ability_tracking.db"
        const val DB_VERSION = 1
        const val STATE_PENDING = 0
        const val STATE_IN_FLIGHT = 1
    }
}
