/*
 * Keeps four SQLite tables and reaches them only through the inner Dao. Reads go through query,
 * which turns each cursor row into a model with the private Cursor extensions. Writes turn models
 * into ContentValues with the values() extensions. Writes of several steps run inside transaction,
 * so a failing insert also undoes the deletions before it. Teachbase rows are grouped by id prefix
 * and sync states by key, so one course or one source can be cleared without touching the rest.
 */
package online.domikstudy.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import unnamed.Assignment
import unnamed.Lesson
import unnamed.Material
import unnamed.SyncState

/** The app's one database: the timetable, Teachbase assignments and materials, and sync states. */
class DiaryDatabase(context: Context) : SQLiteOpenHelper(context, "diary.db", null, 1) {
    /**
     * One Dao per helper. As an inner class it opens connections through this helper's
     * readableDatabase and writableDatabase.
     */
    private val dao = Dao()

    fun dao(): Dao = dao

    /**
     * Runs only when diary.db does not exist yet. Flags such as deadline_date_only and
     * bundled_snapshot are stored as INTEGER 0 or 1, and deadline is kept as the text received.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE lessons (id TEXT PRIMARY KEY, weekday INTEGER NOT NULL, number INTEGER NOT NULL, " +
                "subject TEXT NOT NULL, start_minute INTEGER NOT NULL, end_minute INTEGER NOT NULL, " +
                "room TEXT NOT NULL, source_row INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE sync_states (key TEXT PRIMARY KEY, verified_at INTEGER, checked_at INTEGER NOT NULL, " +
                "error TEXT, bundled_snapshot INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE assignments (id TEXT PRIMARY KEY, subject TEXT NOT NULL, module TEXT NOT NULL, " +
                "topic TEXT NOT NULL, title TEXT NOT NULL, deadline TEXT, deadline_date_only INTEGER NOT NULL, " +
                "deadline_source TEXT NOT NULL, status TEXT NOT NULL, earned REAL, maximum REAL)"
        )
        db.execSQL(
            "CREATE TABLE materials (id TEXT PRIMARY KEY, module TEXT, subject TEXT NOT NULL, title TEXT NOT NULL, " +
                "type TEXT NOT NULL, description TEXT NOT NULL, progress REAL, url TEXT, score REAL, grade TEXT)"
        )
    }

    /**
     * Runs only when the version given to SQLiteOpenHelper exceeds the stored one; as written it
     * leaves the tables as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    inner class Dao {
        /**
         * key is the primary key, so at most one row matches; an unknown key gives an empty list
         * and therefore null.
         */
        fun syncState(key: String): SyncState? =
            query("SELECT * FROM sync_states WHERE key = ?", key) { it.syncState() }.firstOrNull()

        /** In the timetable's row order. */
        fun lessons(): List<Lesson> = query("SELECT * FROM lessons ORDER BY source_row") {
            Lesson(
                it.text("id"), it.int("weekday"), it.int("number"), it.text("subject"),
                it.int("start_minute"), it.int("end_minute"), it.text("room"), it.int("source_row")
            )
        }

        /**
         * ORDER BY id compares text, so an id starting tb:10: sorts before one starting tb:2:.
         */
        fun assignments(): List<Assignment> = query("SELECT * FROM assignments ORDER BY id") {
            Assignment(
                it.text("id"), it.text("subject"), it.text("module"), it.text("topic"), it.text("title"),
                it.textOrNull("deadline"), it.int("deadline_date_only") != 0, it.text("deadline_source"),
                it.text("status"), it.doubleOrNull("earned"), it.doubleOrNull("maximum")
            )
        }

        fun materials(): List<Material> = query("SELECT * FROM materials ORDER BY id") {
            Material(
                it.text("id"), it.textOrNull("module"), it.text("subject"), it.text("title"), it.text("type"),
                it.text("description"), it.doubleOrNull("progress"), it.textOrNull("url"),
                it.doubleOrNull("score"), it.textOrNull("grade")
            )
        }

        fun deleteAssignmentsByPrefix(prefix: String) {
            // substr compares the first length(prefix) characters literally, so unlike LIKE, '_'
            // and '%' in the prefix match only themselves. With prefix tb:12:, tb:12:task:5 is
            // deleted and tb:123:task:5 is kept.
            writableDatabase.delete("assignments", "substr(id, 1, length(?)) = ?", arrayOf(prefix, prefix))
        }

        fun deleteMaterialsByPrefix(prefix: String) {
            writableDatabase.delete("materials", "substr(id, 1, length(?)) = ?", arrayOf(prefix, prefix))
        }

        fun deleteSyncState(key: String) {
            writableDatabase.delete("sync_states", "key = ?", arrayOf(key))
        }

        fun upsertMaterials(materials: List<Material>) = transaction {
            for (material in materials) {
                // CONFLICT_REPLACE removes an existing row with the same id before inserting, so
                // when an id repeats in the list only its last entry remains.
                writableDatabase.insertWithOnConflict("materials", null, material.values(), SQLiteDatabase.CONFLICT_REPLACE)
            }
        }

        fun saveSyncState(state: SyncState) {
            // One row per key: saving a state for an existing key replaces the whole row,
            // including its error and verified_at.
            writableDatabase.insertWithOnConflict("sync_states", null, state.values(), SQLiteDatabase.CONFLICT_REPLACE)
        }

        /**
         * Both deletes share one transaction, so either both tables lose their tb: rows or neither
         * does.
         */
        fun clearTeachbaseContent() = transaction {
            deleteAssignmentsByPrefix("tb:")
            deleteMaterialsByPrefix("tb:")
        }

        fun clearTeachbaseStates() {
            // Removes every sync state whose key starts with teachbase-, matched literally as in
            // the prefix deletes.
            writableDatabase.delete("sync_states", "substr(key, 1, length(?)) = ?", arrayOf("teachbase-", "teachbase-"))
        }

        /** Swaps one course's rows for the fetched ones and saves its state, all or nothing. */
        fun replaceCourse(prefix: String, assignments: List<Assignment>, materials: List<Material>, state: SyncState) =
            transaction {
                // Deleting first drops rows missing from the fetched lists. All steps share the
                // transaction, so on failure the old rows stay.
                deleteAssignmentsByPrefix(prefix)
                deleteMaterialsByPrefix(prefix)
                for (assignment in assignments) {
                    // insertOrThrow throws on a repeated assignment id, which rolls back the whole
                    // replacement, deletions included.
                    writableDatabase.insertOrThrow("assignments", null, assignment.values())
                }
                // upsertMaterials opens its own transaction. Nested inside this one, it commits
                // only when the outer block does.
                upsertMaterials(materials)
                saveSyncState(state)
            }

        /** Stores an imported timetable in place of the previous one, with its sync state. */
        fun replaceLessons(lessons: List<Lesson>, state: SyncState) = transaction {
            // A null where clause deletes every lesson, so the imported list replaces the
            // timetable whole instead of merging into it.
            writableDatabase.delete("lessons", null, null)
            for (lesson in lessons) {
                writableDatabase.insertOrThrow("lessons", null, ContentValues().apply {
                    put("id", lesson.id)
                    put("weekday", lesson.weekday)
                    put("number", lesson.number)
                    put("subject", lesson.subject)
                    put("start_minute", lesson.startMinute)
                    put("end_minute", lesson.endMinute)
                    put("room", lesson.room)
                    put("source_row", lesson.sourceRow)
                })
            }
            saveSyncState(state)
        }

        /**
         * Args bind to the ? placeholders in order, and use closes the cursor even when row
         * throws. No matching rows give an empty list.
         */
        private fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
            readableDatabase.rawQuery(sql, args).use { cursor ->
                val rows = ArrayList<T>()
                while (cursor.moveToNext()) rows.add(row(cursor))
                rows
            }

        /**
         * If block throws, setTransactionSuccessful is skipped and endTransaction rolls everything
         * back; the exception still propagates. Nested calls join the outer transaction.
         */
        private fun transaction(block: () -> Unit) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                block()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column))
    /**
     * isNull is checked first, so a SQL NULL comes back as null instead of through getString.
     */
    private fun Cursor.textOrNull(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
    private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
    /**
     * Without the isNull check, getDouble would read NULL as 0.0, which could not be told apart
     * from a real zero.
     */
    private fun Cursor.doubleOrNull(column: String): Double? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getDouble(it) }

    /**
     * verified_at is read by index because it is the one nullable long. bundled_snapshot turns
     * from 0 or 1 back into a Boolean.
     */
    private fun Cursor.syncState() = SyncState(
        text("key"),
        getColumnIndexOrThrow("verified_at").let { if (isNull(it)) null else getLong(it) },
        getLong(getColumnIndexOrThrow("checked_at")),
        textOrNull("error"),
        int("bundled_snapshot") != 0
    )

    /**
     * Putting a null Long or String stores SQL NULL, so verifiedAt and error read back as null.
     */
    private fun SyncState.values() = ContentValues().apply {
        put("key", key)
        put("verified_at", verifiedAt)
        put("checked_at", checkedAt)
        put("error", error)
        put("bundled_snapshot", bundledSnapshot)
    }

    private fun Material.values() = ContentValues().apply {
        put("id", id)
        put("module", module)
        put("subject", subject)
        put("title", title)
        put("type", type)
        put("description", description)
        put("progress", progress)
        put("url", url)
        put("score", score)
        put("grade", grade)
    }

    private fun Assignment.values() = ContentValues().apply {
        put("id", id)
        put("subject", subject)
        put("module", module)
        put("topic", topic)
        put("title", title)
        put("deadline", deadline)
        put("deadline_date_only", deadlineDateOnly)
        put("deadline_source", deadlineSource)
        put("status", status)
        put("earned", earned)
        put("maximum", maximum)
    }
}
