/*
 * Keeps a local copy of a remote learning account in the diary database and shared preferences,
 * and builds a JSON snapshot of the sections the user enabled. Sign-in wipes the previous
 * account's data when the account changes, saves the profile average and forces a catalog refresh.
 * syncCourseDetails then fills in stale courses a few at a time. Each sync state stores verifiedAt
 * (last success), checkedAt (last attempt) and an error text, and a failure keeps the old
 * verifiedAt. syncMutex orders writers against each other, so code that already holds it calls the
 * unlocked refresh methods.
 */
package unnamed

import android.content.Context
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import online.domikstudy.data.DiaryDatabase
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException

class TeachbaseSyncManager(
    val context: Context,
    database: DiaryDatabase,
    val tokenStore: TokenStore
) {
    val repository = database.dao()
    val client = TeachbaseClient(tokenStore)
    val detailsCache = TeachbaseDetailsCache(client)
    val prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
    /**
     * Held only by refreshAll, so two full refreshes cannot overlap. The syncMutex is still taken
     * separately inside it.
     */
    val loadMutex = Mutex()
    /**
     * A kotlinx Mutex is not reentrant. Code running under this lock must call refreshCatalog or
     * refreshProfile directly, because calling a Locked variant would suspend forever.
     */
    val syncMutex = Mutex()
    val scope = AppScopes.create()

    /**
     * Returns null when no section is enabled. Otherwise the result always carries the timestamp
     * and the teachbaseSync status, plus one key for each enabled section. Grades and assignments
     * share a single assignments query.
     */
    suspend fun buildSyncPayload(): JSONObject? {
        val sections = enabledSections()
        if (sections.isEmpty()) return null
        val payload = JSONObject().put("nowMoscow", ZonedDateTime.now(MoscowTime.ZONE).toString())
        val scheduleState = repository.syncState("sheets")
        if (sections.contains("schedule")) {
            payload.put(
                "scheduleSource",
                JSONObject()
                    .put("verifiedAt", scheduleState?.verifiedAt ?: JSONObject.NULL)
                    .put("bundledSnapshot", scheduleState?.bundledSnapshot ?: false)
                    .put("weeklyTemplate", true)
                    .put("calendarExceptionsKnown", false)
            )
            val schedule = JSONArray()
            for (lesson in repository.lessons()) {
                val start = lesson.startMinute
                val end = lesson.endMinute
                schedule.put(
                    JSONObject()
                        .put("weekday", lesson.weekday)
                        .put("subject", lesson.subject)
                        .put("start", String.format("%02d:%02d", start / 60, start % 60))
                        .put("end", String.format("%02d:%02d", end / 60, end % 60))
                        .put("room", lesson.room)
                )
            }
            payload.put("schedule", schedule)
        }

        val profileState = repository.syncState(PROFILE_CACHE_KEY)
        val catalogState = repository.syncState(CATALOG_CACHE_KEY)
        val profileVerifiedAt = profileState?.verifiedAt
        // The text branch depends only on whether the profile was ever verified. If the catalog
        // was never verified, string concatenation inserts "null" for its time.
        payload.put(
            "teachbaseSync",
            if (profileVerifiedAt != null) {
                "\u041a\u0430\u0442\u0430\u043b\u043e\u0433 \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0445 \u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0445 \u0438 \u0430\u0440\u0445\u0438\u0432\u043d\u044b\u0445 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c \u043e\u0431\u043d\u043e\u0432\u043b\u0451\u043d: " +
                    catalogState?.verifiedAt +
                    ". \u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e\u0441\u0442\u0438 \u043a\u0443\u0440\u0441\u043e\u0432 \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u0442\u0441\u044f \u043f\u043e\u0441\u0442\u0435\u043f\u0435\u043d\u043d\u043e; \u0435\u0449\u0451 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u043d\u044b\u0435 \u0440\u0430\u0431\u043e\u0442\u044b \u043d\u0435\u043b\u044c\u0437\u044f \u0441\u0447\u0438\u0442\u0430\u0442\u044c \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u043c\u0438."
            } else {
                "not_connected: \u0434\u0430\u043d\u043d\u044b\u0445 \u043d\u0435\u0442, \u044d\u0442\u043e \u043d\u0435 \u043e\u0437\u043d\u0430\u0447\u0430\u0435\u0442 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0438\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u0439 \u0438\u043b\u0438 \u043e\u0446\u0435\u043d\u043e\u043a"
            }
        )
        // Added only when grades are enabled and the profile has been verified. A missing or
        // unparseable stored average becomes JSON null.
        if (sections.contains("grades") && profileVerifiedAt != null) {
            payload.put(
                "teachbaseProfileAverage",
                JSONObject()
                    .put("verifiedAt", profileVerifiedAt.toLong())
                    .put("percent", prefs.getString(PREF_AVERAGE, null)?.toDoubleOrNull() ?: JSONObject.NULL)
            )
        }

        val assignments = repository.assignments()
        if (sections.contains("assignments")) {
            val array = JSONArray()
            for (assignment in assignments) {
                array.put(
                    JSONObject()
                        .put("subject", assignment.subject)
                        .put("module", assignment.module)
                        .put("topic", assignment.topic)
                        .put("title", assignment.title)
                        .put("deadline", assignment.deadline ?: JSONObject.NULL)
                        .put("deadlineDateOnly", assignment.deadlineDateOnly)
                        .put("deadlineSource", assignment.deadlineSource)
                        .put("status", assignment.status)
                )
            }
            payload.put("assignments", array)
        }
        if (sections.contains("grades")) {
            val array = JSONArray()
            // Only graded assignments are included. maximumKnown is false when the maximum is
            // null, so a reader can tell that percent may not be meaningful.
            for (assignment in assignments.filter { it.isGraded() }) {
                val maximum = assignment.maximum
                array.put(
                    JSONObject()
                        .put("subject", assignment.subject)
                        .put("module", assignment.module)
                        .put("title", assignment.title)
                        .put("earned", assignment.earned ?: JSONObject.NULL)
                        .put("maximum", maximum ?: JSONObject.NULL)
                        .put("percent", assignment.percent())
                        .put("maximumKnown", maximum != null)
                )
            }
            payload.put("grades", array)
        }
        if (sections.contains("materials")) {
            val array = JSONArray()
            for (material in repository.materials()) {
                array.put(
                    JSONObject()
                        .put("subject", material.subject)
                        .put("title", material.title)
                        .put("type", material.type)
                        .put("progress", material.progress ?: JSONObject.NULL)
                )
            }
            payload.put("materials", array)
        }
        return payload
    }

    /**
     * Merges the cached catalog with the sources object, which maps course id keys to program
     * names. The keys must parse as Long. Because distinctBy keeps the first entry, a catalog
     * course wins over a source with the same id.
     */
    fun loadCatalog(): List<CourseRef> {
        val cachedCatalog = CatalogJson.decode(prefs.getString(PREF_CATALOG, null))
        val fromCatalog = cachedCatalog.map { CourseRef(it.id, it.programName) }
        val sources = prefs.getString(PREF_SOURCES, null) ?: "{}"
        val programJson = JSONObject(sources)
        val fromSources = programJson.keys().asSequence()
            .map { key -> CourseRef(key.toLong(), programJson.optString(key)) }
            .toList()
        return (fromCatalog + fromSources).distinctBy { it.id }
    }

    suspend fun refreshCatalog(force: Boolean): Boolean {
        // Without a token nothing is fetched and the method reports failure.
        tokenStore.currentToken() ?: return false
        val cached = repository.syncState(CATALOG_CACHE_KEY)
        val verifiedAt = cached?.verifiedAt
        // Unless forced, a catalog verified within the last hour counts as fresh. Verified 30
        // minutes ago gives 1,800,000 < 3,600,000, so it returns true without a network call.
        if (!force && verifiedAt != null && System.currentTimeMillis() - verifiedAt < 3_600_000L) return true

        try {
            val catalog = client.fetchCatalog()
            val previousCourses = CatalogJson.decode(prefs.getString(PREF_CATALOG, null))
            val currentIds = catalog.courses.map { it.id }.toSet()
            val sourceIds = JSONObject(prefs.getString(PREF_SOURCES, null) ?: "{}")
                .keys().asSequence()
                .map { it.toLong() }
                .toSet()
            // Source ids are kept along with the current catalog ids, so manually listed courses
            // keep their data even when they are absent from the catalog.
            val keptIds = currentIds + sourceIds

            // Courses that left the catalog lose their stored assignments, materials and sync state
            for (course in previousCourses.filter { it.id !in keptIds }) {
                repository.deleteAssignmentsByPrefix("tb:${course.id}:")
                repository.deleteMaterialsByPrefix("tb:${course.id}:")
                repository.deleteSyncState("teachbase-course:${course.id}")
            }

            // Existing rows are read so that the description and grade written by the details sync
            // survive the overwrite. Each course's row id is "tb:<id>:course".
            val existing = repository.materials().associateBy { it.id }
            val materials = catalog.courses.map { course ->
                val id = "tb:${course.id}:course"
                val material = existing[id]
                Material(
                    id,
                    null,
                    course.programName,
                    course.title,
                    "course",
                    material?.description ?: "",
                    course.progress,
                    "https://go.teachbase.ru/education/listener/course_sessions/" + course.id,
                    course.score,
                    material?.grade
                )
            }
            repository.upsertMaterials(materials)

            // The cached catalog JSON written here is what loadCatalog, findStaleCourses and
            // syncCourseDetails decode later.
            prefs.edit()
                .putString(PREF_CATALOG, CatalogJson.encode(catalog.courses))
                .putInt(PREF_PROGRAM_COUNT, catalog.programCount)
                .apply()
            repository.saveSyncState(
                SyncState(CATALOG_CACHE_KEY, System.currentTimeMillis(), System.currentTimeMillis(), null)
            )
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed refresh keeps the previous verifiedAt, so earlier data still counts as
            // verified. Only checkedAt and the error change.
            repository.saveSyncState(
                SyncState(CATALOG_CACHE_KEY, cached?.verifiedAt, System.currentTimeMillis(), ErrorText.describe(e))
            )
            return false
        }
    }

    suspend fun signIn(login: String, password: String, scheduleDetails: Boolean) {
        syncMutex.withLock {
            // The account id is compared before and after sign-in. Any change, including none to
            // some account, clears all stored content, states and catalog preferences.
            val previousAccount = client.accountId()
            val profile = client.signIn(login, password)
            // Another account signed in: the previous account's data must not stay
            if (previousAccount != client.accountId()) {
                repository.clearTeachbaseContent()
                repository.clearTeachbaseStates()
                prefs.edit().remove(PREF_CATALOG).remove(PREF_PROGRAM_COUNT).apply()
            }
            saveAverage(profile)
            // The unlocked refresh is called because syncMutex is already held. Its result is
            // ignored, so sign-in succeeds even if the catalog fetch fails.
            refreshCatalog(true)
            if (scheduleDetails) {
                TeachbaseDetailsWork.enqueue(context, false)
            }
        }
    }

    suspend fun signOut() {
        // The cache reset and work cancellation happen before the lock. They take effect even
        // while a running sync holds the mutex, and the data wipe waits for that sync to finish.
        detailsCache.value = null
        detailsCache.updatedAt = 0L
        WorkManager.getInstance(context).cancelUniqueWork(TeachbaseDetailsWork.UNIQUE_NAME)
        syncMutex.withLock {
            client.signOut()
            repository.clearTeachbaseContent()
            repository.clearTeachbaseStates()
            prefs.edit().remove(PREF_AVERAGE).remove(PREF_CATALOG).remove(PREF_PROGRAM_COUNT).apply()
            // A profile state with a null verifiedAt makes buildSyncPayload report not_connected.
            repository.saveSyncState(SyncState(PROFILE_CACHE_KEY, null, System.currentTimeMillis(), null, false))
        }
    }

    /**
     * A course is stale when it has no success in the last 24 hours. It is also stale when it
     * succeeded within 24 hours but its catalog updatedAt differs from the recorded synced marker.
     * Results are ordered by newest updatedAt, and null updatedAt sorts last.
     */
    suspend fun findStaleCourses(): List<CourseRef> {
        val catalog = CatalogJson.decode(prefs.getString(PREF_CATALOG, null)).associateBy { it.id }
        val now = System.currentTimeMillis()
        val stale = ArrayList<CourseRef>()

        for (course in loadCatalog()) {
            val cached = repository.syncState("teachbase-course:${course.id}")
            // A failed course is retried at most once an hour
            if (cached == null || cached.error == null || now - cached.checkedAt >= 3_600_000L) {
                val verifiedAt = cached?.verifiedAt
                if (verifiedAt != null && now - verifiedAt <= 86_400_000L) {
                    val synced = prefs.getString("teachbase.synced." + course.id, null)
                    // For courses missing from the catalog, both sides are null after a sync. Such
                    // courses are therefore refreshed only by the 24-hour rule.
                    if (synced != catalog[course.id]?.updatedAt) {
                        stale.add(course)
                    }
                } else {
                    stale.add(course)
                }
            }
        }
        return stale.sortedWith(compareByDescending<CourseRef> { catalog[it.id]?.updatedAt })
    }

    suspend fun refreshCatalogLocked(force: Boolean): Boolean =
        syncMutex.withLock { refreshCatalog(force) }

    suspend fun saveAverage(profile: Profile) {
        // A null average is written as null, and Android treats that as removing the key.
        // buildSyncPayload then reports JSON null.
        prefs.edit().putString(PREF_AVERAGE, profile.average?.toString()).apply()
        repository.saveSyncState(
            SyncState(PROFILE_CACHE_KEY, System.currentTimeMillis(), System.currentTimeMillis(), null, false)
        )
    }

    /**
     * Each section is on only when its "ai."-prefixed boolean is true. Because the default is
     * false, an empty set makes buildSyncPayload return null.
     */
    fun enabledSections(): Set<String> =
        arrayOf("schedule", "grades", "assignments", "materials")
            .filter { section -> prefs.getBoolean(AI_SELECTION_PREFIX + section, false) }
            .toSet()

    suspend fun refreshProfile(): Boolean {
        // Returns false without a token and writes no state.
        if (tokenStore.currentToken() == null) return false
        try {
            saveAverage(client.fetchProfile())
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The previous verifiedAt is re-read so that a failure does not erase the last
            // successful time.
            val cached = repository.syncState(PROFILE_CACHE_KEY)
            repository.saveSyncState(
                SyncState(PROFILE_CACHE_KEY, cached?.verifiedAt, System.currentTimeMillis(), ErrorText.describe(e), false)
            )
            return false
        }
    }

    /**
     * Runs on the IO dispatcher. The profile refresh runs first and its result is stored, so the
     * catalog refresh still runs when the profile fails. The method returns true only if both
     * succeed. The catalog refresh is not forced, so the one-hour freshness rule applies.
     */
    suspend fun refreshAll(): Boolean = loadMutex.withLock {
        withContext(Dispatchers.IO) {
            val profileRefreshed = refreshProfileLocked()
            refreshCatalogLocked(false) && profileRefreshed
        }
    }

    /**
     * Syncs at most limit stale courses under syncMutex and returns an empty result when there is
     * no token.
     */
    suspend fun syncCourseDetails(limit: Int): DetailsSyncResult = syncMutex.withLock {
        if (tokenStore.currentToken() == null) {
            return@withLock DetailsSyncResult()
        }
        val priorityCourseId: Long? = null
        val courses = findStaleCourses()
            .sortedWith(compareByDescending<CourseRef> { it.id == priorityCourseId })
            .take(limit)
        val catalog = CatalogJson.decode(prefs.getString(PREF_CATALOG, null)).associateBy { it.id }
        val startedAt = System.nanoTime()
        var synced = 0
        var retryLater = false

        for (course in courses) {
            // The whole run stops after three minutes
            if ((System.nanoTime() - startedAt) / 1_000_000L > 180_000L) break
            val key = "teachbase-course:${course.id}"
            val cached = repository.syncState(key)
            try {
                // A timeout throws TimeoutCancellationException, a CancellationException subtype.
                // That is why its handler is placed before the generic cancellation rethrow.
                val details = withTimeout(240_000L) { client.fetchCourseDetails(course) }
                // This snapshot is taken before replaceCourse overwrites the course, so changes
                // can be detected afterwards.
                val previous = repository.assignments().associateBy { it.id }
                repository.replaceCourse(
                    "tb:${course.id}:",
                    details.assignments,
                    details.materials,
                    SyncState(key, System.currentTimeMillis(), System.currentTimeMillis(), null)
                )
                // Records the catalog updatedAt this sync matched. findStaleCourses compares
                // against it later.
                prefs.edit().putString("teachbase.synced." + course.id, catalog[course.id]?.updatedAt).apply()
                synced++

                // Grade notifications only for courses that were loaded before
                if (cached?.verifiedAt != null) {
                    // An assignment counts as changed when it is graded and its earned value or
                    // status differs. Assignments that did not exist before also match, because
                    // their previous values are null.
                    val changed = details.assignments.filter { assignment ->
                        assignment.isGraded() &&
                            !(previous[assignment.id]?.earned == assignment.earned &&
                                previous[assignment.id]?.status == assignment.status)
                    }
                    for (assignment in changed) {
                        TokenStore(context, 18.toByte()).showNotification(
                            "grades",
                            assignment.id.hashCode(),
                            "\u041d\u043e\u0432\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430: " + assignment.subject,
                            "${assignment.title}: ${assignment.earned}/${assignment.maximum ?: "\u2014"}"
                        )
                    }
                }
            } catch (e: TimeoutCancellationException) {
                repository.saveSyncState(
                    SyncState(
                        key,
                        cached?.verifiedAt,
                        System.currentTimeMillis(),
                        "Teachbase \u043d\u0435 \u0443\u0441\u043f\u0435\u043b \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043a\u0443\u0440\u0441; \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u043c \u043f\u043e\u0437\u0436\u0435."
                    )
                )
                // A timeout ends the whole run and flags a later retry. Courses after this one are
                // left untouched.
                retryLater = true
                break
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                repository.saveSyncState(
                    SyncState(key, cached?.verifiedAt, System.currentTimeMillis(), ErrorText.describe(e))
                )
                // Network failures, rate limits and server errors end the run for a later retry
                if (e is IOException ||
                    (e is TeachbaseHttpException && (e.statusCode == 429 || (e.statusCode ?: 0) >= 500))
                ) {
                    retryLater = true
                    break
                }
            }
        }
        // The remaining count is recomputed after the run. Courses that just failed are excluded
        // for an hour, so they do not count as remaining.
        DetailsSyncResult(findStaleCourses().size, synced, retryLater)
    }

    suspend fun refreshProfileLocked(): Boolean =
        syncMutex.withLock { refreshProfile() }

    private companion object {
        /**
         * Preference keys and sync-state keys shared by the methods above. Per-course states use
         * "teachbase-course:<id>", and synced markers use "teachbase.synced.<id>".
         */
        const val SETTINGS_PREFS = "settings"
        const val PREF_CATALOG = "teachbase.catalog"
        const val PREF_SOURCES = "teachbase.sources"
        const val PREF_AVERAGE = "teachbase.average"
        const val PREF_PROGRAM_COUNT = "teachbase.programCount"
        const val AI_SELECTION_PREFIX = "ai."
        const val PROFILE_CACHE_KEY = "teachbase-profile"
        const val CATALOG_CACHE_KEY = "teachbase-catalog"
    }
}
