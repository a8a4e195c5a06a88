/*
 * Data classes passed between the Teachbase client, the sync code and the database, plus small
 * JSON helpers. parseCourseSession turns a catalog entry into a CourseSession, whose updatedAt it
 * fills with a fingerprint of the entry's fields. CatalogJson writes lists of sessions to JSON
 * text and reads them back. optDoubleOrNull and httpError serve the client's parsing and error
 * paths.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject
import java.time.ZoneId

/** A course session of the catalog; updatedAt is the marker that changes whenever the entry does. */
data class CourseSession(
    val id: Long,
    val programName: String,
    val title: String,
    val progress: Double?,
    val score: Double?,
    val status: String,
    val updatedAt: String?
)

data class CatalogResult(val programCount: Int, val courses: List<CourseSession>)

data class CourseRef(val id: Long, val programName: String)

/** A course or one of its materials; module is null for the course itself. */
data class Material(
    val id: String,
    val module: String?,
    val subject: String,
    val title: String,
    val type: String,
    val description: String,
    val progress: Double?,
    val url: String?,
    val score: Double?,
    val grade: String?
)

data class Assignment(
    val id: String,
    val subject: String,
    val module: String,
    val topic: String,
    val title: String,
    val deadline: String?,
    val deadlineDateOnly: Boolean,
    val deadlineSource: String,
    val status: String,
    val earned: Double?,
    val maximum: Double?
) {
    /**
     * True once earned is known, whether or not the maximum is.
     */
    fun isGraded(): Boolean = earned != null

    /** Null while the maximum is unknown. */
    fun percent(): Double? {
        val earned = earned ?: return null
        // Also null when earned is missing or the maximum is zero or less, which avoids dividing
        // by zero. Earned 7 of maximum 20 gives 7 * 100 / 20 = 35.0.
        val maximum = maximum?.takeIf { it > 0.0 } ?: return null
        return earned * 100.0 / maximum
    }
}

data class CourseDetails(val assignments: List<Assignment>, val materials: List<Material>)

data class SyncState(
    val key: String,
    val verifiedAt: Long?,
    val checkedAt: Long,
    val error: String?,
    val bundledSnapshot: Boolean = false
)

/** The signed-in account; average is the profile's average score as a percent. */
data class Profile(val id: Long, val name: String, val average: Double?)

data class DetailsSyncResult(val stale: Int = 0, val synced: Int = 0, val retryLater: Boolean = false)

class CatalogException(message: String) : Exception(message)

/** An HTTP answer other than success; not an IOException, so it is never taken for a network failure. */
class TeachbaseHttpException(service: String, val statusCode: Int?) : Exception("$service: HTTP $statusCode")

/**
 * Returns the exception instead of throwing it, so callers write throw httpError(...) and Kotlin
 * sees the branch end.
 */
fun httpError(service: String, code: Int): Throwable = TeachbaseHttpException(service, code)

/**
 * isNull is true for a missing key and for JSON null. optDouble also parses numeric text such as
 * "4.5", and gives NaN for other text, which becomes null here.
 */
fun optDoubleOrNull(json: JSONObject, key: String): Double? =
    if (json.isNull(key)) null else json.optDouble(key).takeIf { !it.isNaN() }

/**
 * The values become one JSON array as text, such as [1,"a"]; a change in any value changes the
 * text.
 */
fun fingerprintOf(vararg values: Any?): String = JSONArray(values.toList()).toString()

/** A course_sessions entry: its course's name stands for the program. */
fun parseCourseSession(json: JSONObject): CourseSession {
    val id = json.getLong("id")
    val name = json.getString("name")
    // Empty when the entry has no course object or that object has no name.
    val programName = json.optJSONObject("course")?.optString("name").orEmpty()
    val status = json.optString("status")
    return CourseSession(
        id,
        programName,
        name,
        optDoubleOrNull(json, "progress"),
        optDoubleOrNull(json, "score"),
        status,
        fingerprintOf(id, name, programName, json.opt("score"), json.opt("progress"), status, json.opt("updated_at"))
    )
}

object CatalogJson {
    /**
     * Nulls are written as JSONObject.NULL, so decode reads them back as null and a list survives
     * the round trip.
     */
    fun encode(courses: List<CourseSession>): String = JSONArray(courses.map {
        JSONObject()
            .put("id", it.id)
            .put("programName", it.programName)
            .put("title", it.title)
            .put("progress", it.progress ?: JSONObject.NULL)
            .put("score", it.score ?: JSONObject.NULL)
            .put("status", it.status)
            .put("updatedAt", it.updatedAt ?: JSONObject.NULL)
    }).toString()

    fun decode(text: String?): List<CourseSession> {
        // Null text gives an empty list; malformed text throws JSONException.
        val array = JSONArray(text ?: return emptyList())
        return (0 until array.length()).map { i ->
            val json = array.getJSONObject(i)
            CourseSession(
                json.getLong("id"),
                json.getString("programName"),
                json.getString("title"),
                optDoubleOrNull(json, "progress"),
                optDoubleOrNull(json, "score"),
                json.getString("status"),
                if (json.isNull("updatedAt")) null else json.getString("updatedAt")
            )
        }
    }
}

object ErrorText {
    /**
     * Falls back to the class's simple name when the message is null.
     */
    fun describe(error: Throwable): String = error.message ?: error.javaClass.simpleName
}

object MoscowTime {
    val ZONE: ZoneId = ZoneId.of("Europe/Moscow")
}

object AppScopes {
    /**
     * SupervisorJob keeps one failing child from cancelling the others; work runs on the IO
     * dispatcher.
     */
    fun create(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}

/** The last course details fetched, kept until sign-out. */
class TeachbaseDetailsCache(val client: TeachbaseClient) {
    /**
     * Null until details are stored. updatedAt stays 0 until then.
     */
    var value: CourseDetails? = null
    var updatedAt: Long = 0L
}
