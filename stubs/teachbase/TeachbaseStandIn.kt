/*
 * Stand-in for the Teachbase server, which can't be had here: a dispatcher on okhttp's
 * MockWebServer that serves tokens, the profile, the catalog and course details from the accounts
 * and courses its caller gives it. Point the app at it with the system property `teachbase.url`.
 */
package unnamed

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.UUID

class TeachbaseStandIn : Dispatcher() {
    class Task(
        val id: Long,
        val name: String,
        val topic: String = "",
        var deadline: String? = null,
        var status: String = "new",
        var score: Double? = null,
        var maxScore: Double? = null
    )

    class LearningMaterial(val id: Long, val name: String, val type: String, var progress: Double? = null)

    class Section(val name: String, val materials: List<LearningMaterial> = listOf(), val tasks: List<Task> = listOf())

    /** A course session; subject is the name of its course. */
    class Course(
        val id: Long,
        val name: String,
        val subject: String = name,
        var status: String = "active",
        var progress: Double? = null,
        var score: Double? = null,
        var description: String = "",
        var grade: String? = null,
        var deadline: String? = null,
        var updatedAt: String = "2026-12-01T09:00:00+03:00",
        val sections: List<Section> = listOf()
    )

    class Program(val id: Long, val name: String, val courses: List<Course>, val assigned: Boolean = false, val archived: Boolean = false)

    class Account(
        val id: Long,
        val login: String,
        val password: String,
        var average: Double? = null,
        val programs: MutableList<Program> = mutableListOf(),
        val courses: MutableList<Course> = mutableListOf()
    )

    private class Answer(val status: Int, val body: String, var times: Int)

    val accounts = mutableListOf<Account>()
    /** Seconds a new access token lives. */
    var tokenLifetime = 7200L
    /** "METHOD path?query" of every request, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val server = MockWebServer().also { it.dispatcher = this }
    private val accessTokens = HashMap<String, Pair<Account, Long>>()
    private val refreshTokens = HashMap<String, Account>()
    private val answers = HashMap<String, Answer>()

    /** Starts the server and returns the base URL for `teachbase.url`. */
    fun start(): String {
        server.start()
        return server.url("/").toString()
    }

    /** The next [times] requests for [path] get [status] and [body] instead of the real answer. */
    @Synchronized
    fun answer(path: String, status: Int, body: String = "{}", times: Int = Int.MAX_VALUE) {
        answers[path] = Answer(status, body, times)
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        requests.add("${request.method} ${request.path}")
        answers[path]?.takeIf { it.times > 0 }?.let {
            it.times--
            return MockResponse().setResponseCode(it.status).setBody(it.body)
        }
        if (path == "/oauth/token" && request.method == "POST") return token(request.body.readUtf8())
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        // A missing, unknown or expired token gets a bare 401 with no WWW-Authenticate header,
        // which the OAuth 2.0 bearer-token standard requires a resource server to send in that
        // case.
        val account = accessTokens[bearer]?.takeIf { it.second > System.currentTimeMillis() }?.first
            ?: return MockResponse().setResponseCode(401)
        val archived = url.queryParameter("filter") == "archived"
        val id = path.split('/').getOrNull(4)?.toLongOrNull()
        val programs = account.programs
        val courses = programs.flatMap { it.courses } + account.courses
        return when {
            path == "/api/v2/profile" -> ok(
                JSONObject().put("id", account.id).put("name", account.login).put("average_score", account.average ?: JSONObject.NULL)
            )
            path == "/api/v2/edu_programs" -> page(url, programs.filter { !it.assigned && it.archived == archived }.map(::programJson))
            path == "/api/v2/edu_programs/$id/items" -> programs.find { it.id == id && !it.assigned }
                ?.let { page(url, it.courses.map(::itemJson)) } ?: notFound()
            path == "/api/v2/programs/assigned" -> page(url, programs.filter { it.assigned && it.archived == archived }.map(::programJson))
            path == "/api/v2/programs/$id/program_sessions/assigned" -> programs.find { it.id == id && it.assigned }
                ?.let { page(url, it.courses.map(::sessionJson)) } ?: notFound()
            path == "/api/v2/course_sessions" -> page(url, account.courses.filter { (it.status == "archived") == archived }.map(::sessionJson))
            path == "/api/v2/course_sessions/$id" -> courses.find { it.id == id }?.let { ok(detailsJson(it)) } ?: notFound()
            else -> notFound()
        }
    }

    private fun token(body: String): MockResponse {
        val form = body.split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        // Wrong credentials, an unknown or already used refresh token and an unsupported
        // grant_type all get 401 with invalid_grant, whereas the OAuth 2.0 standard answers
        // token-endpoint errors like these with 400 and reports an unsupported grant type as
        // unsupported_grant_type.
        val account = when (form["grant_type"]) {
            "password" -> accounts.find { it.login == form["username"] && it.password == form["password"] }
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])
            else -> null
        } ?: return MockResponse().setResponseCode(401).setBody("""{"error":"invalid_grant"}""")
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        val createdAt = System.currentTimeMillis() / 1000
        accessTokens[access] = account to (createdAt + tokenLifetime) * 1000
        refreshTokens[refresh] = account
        // This token response sets only Content-Type, while the OAuth 2.0 standard requires any
        // response containing tokens to also carry Cache-Control: no-store.
        return ok(
            JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("created_at", createdAt).put("expires_in", tokenLifetime).put("token_type", "Bearer")
        )
    }

    private fun page(url: HttpUrl, items: List<JSONObject>): MockResponse {
        val page = url.queryParameter("page")?.toInt() ?: 1
        val perPage = url.queryParameter("per_page")?.toInt() ?: 20
        val from = ((page - 1) * perPage).coerceAtMost(items.size)
        val to = (from + perPage).coerceAtMost(items.size)
        return ok(
            JSONObject()
                .put("data", JSONArray(items.subList(from, to)))
                .put("pagination", JSONObject().put("next_page", if (to < items.size) page + 1 else JSONObject.NULL))
        )
    }

    private fun programJson(program: Program) = JSONObject().put("id", program.id).put("name", program.name)

    private fun itemJson(course: Course) = JSONObject()
        .put("id", course.id + 100000)
        .put("type", "course_session")
        .put("status", course.status)
        .put("progress", course.progress ?: JSONObject.NULL)
        .put("score", course.score ?: JSONObject.NULL)
        .put("deadline", course.deadline ?: JSONObject.NULL)
        .put("course_session", JSONObject().put("id", course.id).put("name", course.name))

    private fun sessionJson(course: Course) = JSONObject()
        .put("id", course.id)
        .put("name", course.name)
        .put("status", course.status)
        .put("progress", course.progress ?: JSONObject.NULL)
        .put("score", course.score ?: JSONObject.NULL)
        .put("updated_at", course.updatedAt)
        .put("course", JSONObject().put("name", course.subject))

    private fun detailsJson(course: Course) = sessionJson(course)
        .put("description", course.description)
        .put("grade", course.grade ?: JSONObject.NULL)
        .put("deadline", course.deadline ?: JSONObject.NULL)
        .put("sections", JSONArray(course.sections.map { section ->
            JSONObject()
                .put("name", section.name)
                .put("materials", JSONArray(section.materials.map {
                    JSONObject().put("id", it.id).put("name", it.name).put("type", it.type).put("progress", it.progress ?: JSONObject.NULL)
                }))
                .put("tasks", JSONArray(section.tasks.map {
                    JSONObject().put("id", it.id).put("name", it.name).put("topic", it.topic)
                        .put("deadline", it.deadline ?: JSONObject.NULL).put("status", it.status)
                        .put("score", it.score ?: JSONObject.NULL).put("max_score", it.maxScore ?: JSONObject.NULL)
                }))
        }))

    private fun ok(json: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())

    private fun notFound() = MockResponse().setResponseCode(404)
}
