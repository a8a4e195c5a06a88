/*
 * Gathers a learning catalog from a remote API into a CatalogResult, and defines two flow helpers:
 * one re-emits a snapshot-derived value when state it read changes, the other emits the animator
 * duration scale on each channel signal. sync loads a stored token and refreshes it if it is near
 * expiry. It then walks edu programs and their items, assigned programs and their sessions, and
 * finally plain course sessions, merging sessions by id. The local fetchJson and fetchAllPages
 * share the mutable token, so a refresh after a 401 carries into every later request.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import org.json.JSONObject

/**
 * Emits the value of [block] and emits it again whenever an applied snapshot changes
 * one of the state objects it read and the new value differs from the last one.
 */
fun <T> snapshotFlow(block: () -> T): Flow<T> = flow {
    // Holds every state object the block reads inside the snapshot; only changes to these trigger
    // a re-read.
    val readSet = MutableScatterSet<Any>()
    val readObserver: (Any) -> Unit = { readSet.add(it) }
    // Unlimited capacity means trySend from the apply observer never drops a change set.
    val appliedChanges = Channel<Set<Any>>(Channel.UNLIMITED)
    val applyObserverHandle = Snapshot.registerApplyObserver { changed, _ ->
        appliedChanges.trySend(changed)
    }
    try {
        // A read-only snapshot records reads through readObserver, and dispose in finally releases
        // it even when block throws.
        var lastValue = Snapshot.takeSnapshot(readObserver).run {
            try {
                enter(block)
            } finally {
                dispose()
            }
        }
        emit(lastValue)
        while (true) {
            var found = false
            var changedObjects: Set<Any>? = appliedChanges.receive()
            // Drain every change set that is already queued before re-reading.
            while (changedObjects != null) {
                val changes: Set<Any> = changedObjects
                // Example: queued sets {a} and {b} with readSet {b} make found true on the second
                // set, giving one re-read for both.
                found = found || readSet.any { changes.contains(it) }
                changedObjects = appliedChanges.tryReceive().getOrNull()
            }
            if (found) {
                // Cleared before re-running, so objects the block no longer reads stop triggering
                // updates.
                readSet.clear()
                val newValue = Snapshot.takeSnapshot(readObserver).run {
                    try {
                        enter(block)
                    } finally {
                        dispose()
                    }
                }
                // A recomputed value equal to the last one is not emitted again.
                if (newValue != lastValue) {
                    lastValue = newValue
                    emit(newValue)
                }
            }
        }
    } finally {
        // Runs when the collector cancels or block throws, so the apply observer does not outlive
        // collection.
        applyObserverHandle.dispose()
    }
}

/** Emits the animator duration scale each time the observer signals a settings change. */
fun animatorDurationScaleFlow(
    resolver: ContentResolver,
    uri: Uri,
    observer: ContentObserver,
    channel: Channel<Unit>,
    context: Context
): Flow<Float> = flow {
    // Nothing is emitted until an element arrives on channel, and the loop ends when the channel
    // closes.
    resolver.registerContentObserver(uri, false, observer)
    try {
        for (ignored in channel) {
            // Reads through context's resolver, not the resolver parameter, and falls back to 1.0
            // when the setting is absent.
            emit(Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f))
        }
    } finally {
        resolver.unregisterContentObserver(observer)
    }
}

suspend fun sync(client: TeachbaseClient): CatalogResult = coroutineScope {
    // Without a stored token, the whole sync fails before any request is made.
    var token: JSONObject = client.loadToken() ?: throw CatalogException("Войдите в Teachbase в профиле")

    // Retries once after refreshing the token when the server answers 401.
    suspend fun fetchJson(path: String): JSONObject {
        // Pauses before every request, so a five-page listing takes at least 2.5 seconds.
        delay(500)
        for (attempt in 0 until 2) {
            val request = Request.Builder()
                .url("https://go.teachbase.ru$path")
                .addHeader("Authorization", "Bearer " + token.getString("access_token"))
                .addHeader("Accept", "application/json")
                .build()
            client.httpClient.newCall(request).execute().use { response ->
                val code = response.code
                // Only the first attempt refreshes; a second 401 reaches the else branch and
                // throws httpError.
                if (code == 401 && attempt == 0) {
                    // Reassigns the shared token, so later calls also use the refreshed one.
                    token = client.refreshToken(token)
                } else {
                    if (!response.isSuccessful) throw httpError("Teachbase", code)
                    val body = response.body ?: throw CatalogException("Teachbase: пустой каталог")
                    return JSONObject(body.string())
                }
            }
        }
        throw CatalogException("Teachbase: войдите повторно")
    }

    suspend fun fetchAllPages(path: String): List<JSONObject> {
        val results = ArrayList<JSONObject>()
        var page = 1
        while (true) {
            // require throws IllegalArgumentException, not CatalogException, once the count passes
            // 1000 pages.
            require(page <= 1000) { "Teachbase: слишком много страниц каталога" }
            // Example: "/api/v2/edu_programs?filter=active" becomes
            // "/api/v2/edu_programs?filter=active&page=1&per_page=100".
            val separator = if (path.contains('?')) "&" else "?"
            val response = fetchJson("$path${separator}page=$page&per_page=100")
            val data = response.getJSONArray("data")
            for (i in 0 until data.length()) results.add(data.getJSONObject(i))
            val pagination = response.optJSONObject("pagination")
            // A missing pagination object, or a null or absent next_page, ends the loop; a
            // non-numeric value gives 0 and fails the check below.
            val nextPage: Int? = if (pagination == null || pagination.isNull("next_page")) {
                null
            } else {
                val next = pagination.optInt("next_page", 0)
                // Stops endless paging: if page 3 reports next_page 3, this throws.
                require(next > page) { "Teachbase: каталог вернул повторную страницу" }
                next
            }
            if (nextPage == null) return results
            page = nextPage
        }
    }

    // Refresh the token if it expires within a minute.
    if ((token.optLong("created_at") + token.optLong("expires_in")) * 1000L - System.currentTimeMillis() < 60000L) {
        token = client.refreshToken(token)
    }

    val programs = LinkedHashMap<Long, JSONObject>()
    // Keyed by id, so a program listed under both filters counts once; the archived copy replaces
    // the value but keeps the original insertion position.
    for (filter in listOf("active", "archived")) {
        for (program in fetchAllPages("/api/v2/edu_programs?filter=$filter")) {
            programs[program.getLong("id")] = program
        }
    }

    val sessions = LinkedHashMap<Long, CourseSession>()
    for (program in programs.values) {
        for (item in fetchAllPages("/api/v2/edu_programs/${program.getLong("id")}/items")) {
            val programName = program.getString("name")
            // Items of any type other than course_session are skipped.
            val session = if (item.optString("type") != "course_session") {
                null
            } else {
                val nested = item.getJSONObject("course_session")
                val sessionId = nested.getLong("id")
                require(sessionId > 0L)
                val name = nested.getString("name")
                val status = item.optString("status")
                CourseSession(
                    sessionId,
                    programName,
                    name,
                    optDoubleOrNull(item, "progress"),
                    optDoubleOrNull(item, "score"),
                    status,
                    fingerprintOf(
                        sessionId,
                        name,
                        programName,
                        item.opt("score"),
                        item.opt("progress"),
                        status,
                        item.opt("result_status"),
                        item.opt("deadline"),
                        item.opt("finished_at")
                    )
                )
            }
            // A later item with the same session id overwrites the earlier one.
            if (session != null) sessions[session.id] = session
        }
    }

    val assignedPrograms = LinkedHashMap<Long, JSONObject>()
    for (filter in listOf("active", "archived")) {
        for (program in fetchAllPages("/api/v2/programs/assigned?filter=$filter")) {
            assignedPrograms[program.getLong("id")] = program
        }
    }
    for (program in assignedPrograms.values) {
        for (json in fetchAllPages("/api/v2/programs/${program.getLong("id")}/program_sessions/assigned")) {
            val session = parseCourseSession(json)
            // Sessions already found through edu programs keep their data; only new ids are added,
            // labelled with the assigned program's name.
            sessions.putIfAbsent(
                session.id,
                CourseSession(
                    session.id,
                    program.getString("name"),
                    session.title,
                    session.progress,
                    session.score,
                    session.status,
                    session.updatedAt
                )
            )
        }
    }

    for (filter in listOf("active", "archived")) {
        for (json in fetchAllPages("/api/v2/course_sessions?filter=$filter")) {
            val session = parseCourseSession(json)
            // Lowest priority: these are added only for ids that neither earlier source produced.
            sessions.putIfAbsent(session.id, session)
        }
    }

    // The count adds both maps' sizes without merging ids shared between them.
    CatalogResult(programs.size + assignedPrograms.size, sessions.values.toList())
}
