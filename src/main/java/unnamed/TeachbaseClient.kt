/*
 * Calls the Teachbase API over one OkHttpClient, stores each token it obtains, and maps the JSON
 * answers into model objects. requestToken saves every successful token before returning it.
 * getJson sends the stored access token; on a first 401 it refreshes the token once and retries.
 * signIn, fetchProfile, fetchCatalog and fetchCourseDetails move their blocking work onto the IO
 * dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Talks to Teachbase with the token kept in [tokenStore]. When the system property
 * `teachbase.url` is set, every request meant for https://go.teachbase.ru goes to that base URL.
 */
class TeachbaseClient(val tokenStore: TokenStore) {
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // The property is read on every request, so setting it later affects later calls; a
            // malformed value makes toHttpUrl throw.
            val base = System.getProperty("teachbase.url")?.toHttpUrl()
            if (base == null || request.url.host != "go.teachbase.ru") {
                chain.proceed(request)
            } else {
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    fun loadToken(): JSONObject? = tokenStore.currentToken()

    fun accountId(): Long? = tokenStore.accountId()

    /**
     * getString throws JSONException when the token has no refresh_token. The new token is saved
     * by requestToken as well as returned.
     */
    fun refreshToken(token: JSONObject): JSONObject = requestToken(
        FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", token.getString("refresh_token"))
    )

    /**
     * Stores the new token, then remembers the profile's account. When the profile can't be read,
     * the previous token is put back, so the new token never stands beside the previous account.
     */
    suspend fun signIn(login: String, password: String): Profile = withContext(Dispatchers.IO) {
        // Read before requestToken, because requestToken overwrites the stored token.
        val previousToken = loadToken()
        // The returned token is not needed here: fetchProfile reads it back from the store. If
        // this call fails, nothing was saved and the try below is never entered.
        requestToken(FormBody.Builder().add("grant_type", "password").add("username", login).add("password", password))
        try {
            fetchProfile().also { tokenStore.saveAccountId(it.id) }
        } catch (e: Exception) {
            // The account id is never saved on this path, so it stays as before. clear removes
            // both token and account when there was no earlier token.
            if (previousToken != null) tokenStore.saveToken(previousToken) else tokenStore.clear()
            throw e
        }
    }

    fun signOut() {
        // Clears the whole preferences file: token and account id together.
        tokenStore.clear()
    }

    suspend fun fetchProfile(): Profile = withContext(Dispatchers.IO) {
        val json = getJson("/api/v2/profile")
        // optString gives an empty name when the field is missing; the average is null for a
        // missing, null or non-numeric score.
        Profile(json.getLong("id"), json.optString("name"), optDoubleOrNull(json, "average_score"))
    }

    suspend fun fetchCatalog(): CatalogResult = withContext(Dispatchers.IO) { sync(this@TeachbaseClient) }

    /**
     * The course itself becomes the "tb:<id>:course" material; each section's materials and tasks
     * follow. A task without a deadline of its own takes the course's.
     */
    suspend fun fetchCourseDetails(course: CourseRef): CourseDetails = runInterruptible(Dispatchers.IO) {
        // runInterruptible lets cancelling the coroutine interrupt the blocking HTTP call.
        val json = getJson("/api/v2/course_sessions/${course.id}")
        // Every id made here starts with this prefix, for course 42 tb:42:, so
        // DiaryDatabase.replaceCourse given the same prefix replaces exactly this course's rows;
        // the closing colon keeps course 420 apart.
        val prefix = "tb:${course.id}:"
        val materials = arrayListOf(
            Material(
                prefix + "course",
                null,
                course.programName,
                json.getString("name"),
                "course",
                json.optString("description"),
                optDoubleOrNull(json, "progress"),
                "https://go.teachbase.ru/education/listener/course_sessions/" + course.id,
                optDoubleOrNull(json, "score"),
                if (json.isNull("grade")) null else json.getString("grade")
            )
        )
        val assignments = ArrayList<Assignment>()
        val sections = json.optJSONArray("sections")
        // A missing sections array gives zero passes, so the !! below is reached only when the
        // array exists.
        for (i in 0 until (sections?.length() ?: 0)) {
            val section = sections!!.getJSONObject(i)
            val module = section.getString("name")
            val sectionMaterials = section.optJSONArray("materials")
            for (j in 0 until (sectionMaterials?.length() ?: 0)) {
                val material = sectionMaterials!!.getJSONObject(j)
                materials.add(
                    Material(
                        prefix + "material:" + material.getLong("id"),
                        module,
                        course.programName,
                        material.getString("name"),
                        material.optString("type"),
                        material.optString("description"),
                        optDoubleOrNull(material, "progress"),
                        if (material.isNull("url")) null else material.getString("url"),
                        optDoubleOrNull(material, "score"),
                        null
                    )
                )
            }
            val tasks = section.optJSONArray("tasks")
            for (j in 0 until (tasks?.length() ?: 0)) {
                val task = tasks!!.getJSONObject(j)
                // Example: a task without a deadline in a course that has one takes the course's
                // value with source course; if neither has one, the deadline is null with source
                // none.
                val (deadline, source) = when {
                    !task.isNull("deadline") -> task.getString("deadline") to "task"
                    !json.isNull("deadline") -> json.getString("deadline") to "course"
                    else -> null to "none"
                }
                assignments.add(
                    Assignment(
                        prefix + "task:" + task.getLong("id"),
                        course.programName,
                        module,
                        task.optString("topic"),
                        task.getString("name"),
                        deadline,
                        deadline != null && !deadline.contains('T'),
                        source,
                        task.optString("status"),
                        optDoubleOrNull(task, "score"),
                        optDoubleOrNull(task, "max_score")
                    )
                )
            }
        }
        CourseDetails(assignments, materials)
    }

    /**
     * A non-2xx answer throws TeachbaseHttpException before anything is stored. A successful body
     * is parsed and saved as the current token.
     */
    private fun requestToken(form: FormBody.Builder): JSONObject {
        val request = Request.Builder().url("$BASE_URL/oauth/token").post(form.build()).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw httpError("Teachbase", response.code)
            val token = JSONObject(response.body!!.string())
            tokenStore.saveToken(token)
            return token
        }
    }

    /** Refreshes the token once when the server answers 401, as the catalog sync does. */
    private fun getJson(path: String): JSONObject {
        // Without a stored token this throws CatalogException and makes no network call.
        var token = loadToken() ?: throw CatalogException("Войдите в Teachbase в профиле")
        // At most two attempts. On the first, a 401 refreshes the token and loops again. On the
        // second, any non-2xx answer, a repeated 401 included, throws httpError.
        for (attempt in 0 until 2) {
            val request = Request.Builder()
                .url(BASE_URL + path)
                .addHeader("Authorization", "Bearer " + token.getString("access_token"))
                .addHeader("Accept", "application/json")
                .build()
            httpClient.newCall(request).execute().use { response ->
                if (response.code == 401 && attempt == 0) {
                    // A failed refresh throws out of getJson. A successful one is already saved by
                    // requestToken.
                    token = refreshToken(token)
                } else {
                    if (!response.isSuccessful) throw httpError("Teachbase", response.code)
                    return JSONObject(response.body!!.string())
                }
            }
        }
        throw CatalogException("Teachbase: войдите повторно")
    }

    private companion object {
        const val BASE_URL = "https://go.teachbase.ru"
    }
}
