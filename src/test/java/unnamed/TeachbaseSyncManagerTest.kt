/*
 * Runs TeachbaseSyncManager end to end against a local HTTP server that standIn starts. The server
 * serves the test's accounts, programs, courses and tasks and records each request line. Tests
 * sign in, refresh the catalog or sync course details, then inspect the app database dao, the
 * settings preferences, WorkManager state and posted notifications. Failures are scripted per path
 * with answer, optionally for a number of times. Clearing and filtering requests shows which calls
 * went out and in what order. Model objects are mutable, so a test can change a score or program
 * list between calls and watch the next sync react.
 */
package unnamed

import android.app.NotificationManager
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.TeachbaseStandIn.Account
import unnamed.TeachbaseStandIn.Course
import unnamed.TeachbaseStandIn.LearningMaterial
import unnamed.TeachbaseStandIn.Program
import unnamed.TeachbaseStandIn.Section
import unnamed.TeachbaseStandIn.Task

@RunWith(RobolectricTestRunner::class)
class TeachbaseSyncManagerTest {
    private val standIn = TeachbaseStandIn()
    /**
     * Scored 8 of 10, which the payload test expects as 80 percent. It has its own date-only
     * deadline.
     */
    private val homework = Task(5, "ДЗ 1", "Уравнения", "2026-12-18", "checked", 8.0, 10.0)
    /**
     * Unscored and without a deadline, so its assignment takes the course's deadline.
     */
    private val test = Task(6, "Тест", "Неравенства", status = "new")
    /**
     * Scored but with no maximum, so its grade has no percent.
     */
    private val project = Task(7, "Проект", status = "checked", score = 5.0)
    /**
     * One module holds two materials, one at 100 progress and one without, plus all three tasks;
     * the course carries a timestamp deadline.
     */
    private val algebra = Course(
        11, "Алгебра 9", progress = 40.0, score = 7.0, deadline = "2026-12-25T18:00:00+03:00",
        sections = listOf(Section("Модуль 1", listOf(LearningMaterial(1, "Видео", "video", 100.0), LearningMaterial(2, "Конспект", "text")), listOf(homework, test, project)))
    )
    /**
     * Archived course in an archived, assigned program; sign-in still stores it under that
     * program's name.
     */
    private val olympiad = Course(12, "Олимпиада", status = "archived")
    /**
     * Course assigned outside any program; its subject is the name it is filed under.
     */
    private val chemistry = Course(13, "Поток 1", subject = "Химия 9")
    private val ivan = Account(
        1, "ivan", "secret", 87.5,
        mutableListOf(Program(1, "9 класс", listOf(algebra)), Program(2, "Олимпиады", listOf(olympiad), assigned = true, archived = true)),
        mutableListOf(chemistry)
    )
    private lateinit var app: DomikStudyApp
    private lateinit var manager: TeachbaseSyncManager
    /**
     * Getters, not fields, since app is only set in setUp.
     */
    private val dao get() = app.database.dao()
    private val prefs get() = app.getSharedPreferences("settings", 0)

    @Before
    fun setUp() {
        standIn.accounts.add(ivan)
        // Points the manager at the local server; tearDown clears the property and stops the
        // server.
        System.setProperty("teachbase.url", standIn.start())
        app = RuntimeEnvironment.getApplication() as DomikStudyApp
        manager = app.syncManager
        // Each test has its own Application, while WorkManager keeps the process's first one.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    @After
    fun tearDown() {
        standIn.server.shutdown()
        System.clearProperty("teachbase.url")
    }

    /**
     * The false flag means no details work is enqueued; the WorkManager tests call signIn with
     * true instead.
     */
    private fun signIn(login: String = "ivan", password: String = "secret") = runBlocking { manager.signIn(login, password, false) }
    private fun refreshCatalog() = runBlocking { manager.refreshCatalog(true) }
    private fun syncDetails() = runBlocking { manager.syncCourseDetails(10) }
    /**
     * Maps each stored course row's id to the program or subject name it was filed under.
     */
    private fun subjects() = dao.materials().filter { it.type == "course" }.associate { it.id to it.subject }
    /**
     * Recorded request lines that contain part.
     */
    private fun requested(part: String) = standIn.requests.filter { part in it }

    @Test
    fun signInStoresProfileAndCatalogFromAllThreePassesAndSignOutClearsThem() {
        signIn()
        assertTrue(manager.tokenStore.currentToken()!!.has("access_token"))
        assertEquals("87.5", prefs.getString("teachbase.average", null))
        assertTrue(dao.syncState("teachbase-profile")!!.verifiedAt != null)
        // The three passes are the courses of program 1, those of the archived program 2, and
        // course 13 assigned directly.
        assertEquals(mapOf("tb:11:course" to "9 класс", "tb:12:course" to "Олимпиады", "tb:13:course" to "Химия 9"), subjects())
        assertEquals(2, prefs.getInt("teachbase.programCount", 0))

        runBlocking { manager.signOut() }
        assertNull(manager.tokenStore.currentToken())
        assertTrue(dao.materials().isEmpty())
        assertNull(dao.syncState("teachbase-catalog"))
        // Sign-out keeps the profile sync row but clears its verified time, while the catalog sync
        // row is deleted.
        assertNull(dao.syncState("teachbase-profile")!!.verifiedAt)
        assertFalse(prefs.contains("teachbase.average") || prefs.contains("teachbase.catalog") || prefs.contains("teachbase.programCount"))
    }

    @Test
    fun catalogPagesPastOnePage() {
        // 150 courses in one program need two catalog pages of 100.
        ivan.programs.add(Program(3, "Кружки", (1000L until 1150L).map { Course(it, "Кружок $it") }))
        signIn()
        assertEquals(
            listOf("page=1&per_page=100", "page=2&per_page=100"),
            requested("/edu_programs/3/items").map { it.substringAfter('?') }
        )
        // The 150 new courses plus ivan's three others make 153 rows.
        assertEquals(153, subjects().size)
    }

    @Test
    fun a401IsAnsweredByOneRefreshAndASecondFails() {
        signIn()
        // One 401 on the catalog is answered by a single token refresh and a retry, which
        // succeeds.
        standIn.answer("/api/v2/edu_programs", 401, times = 1)
        standIn.requests.clear()
        assertTrue(refreshCatalog())
        assertEquals(1, requested("/oauth/token").size)

        // Two 401s in a row mean the retry after the refresh also fails, and the status is stored
        // as the catalog's error.
        standIn.answer("/api/v2/edu_programs", 401, times = 2)
        assertFalse(refreshCatalog())
        assertEquals("Teachbase: HTTP 401", dao.syncState("teachbase-catalog")!!.error)
    }

    @Test
    fun aTokenExpiringWithinAMinuteIsRefreshedBeforeTheFirstCall() {
        // A 30 second lifetime falls inside the one-minute margin. The token is refreshed after
        // the profile call and before the first catalog call.
        standIn.tokenLifetime = 30
        signIn()
        val first = standIn.requests.indexOfFirst { "edu_programs" in it }
        assertEquals("POST /oauth/token", standIn.requests[first - 1])
        assertEquals("GET /api/v2/profile", standIn.requests[first - 2])
    }

    @Test
    fun aNextPageThatDoesNotMoveForwardIsSavedAsTheErrorKeepingVerifiedAt() {
        signIn()
        val verifiedAt = dao.syncState("teachbase-catalog")!!.verifiedAt!!
        // next_page 1 points back at the page just read, so paging would not move forward.
        standIn.answer("/api/v2/edu_programs", 200, """{"data":[],"pagination":{"next_page":1}}""")
        assertFalse(refreshCatalog())
        val state = dao.syncState("teachbase-catalog")!!
        assertEquals("Teachbase: каталог вернул повторную страницу", state.error)
        // A failed refresh keeps the time of the last successful verification.
        assertEquals(verifiedAt, state.verifiedAt)
    }

    @Test
    fun aCourseThatLeftTheCatalogLosesItsRowsUnlessTheSourcesListIt() {
        signIn()
        ivan.programs.clear()
        prefs.edit().putString("teachbase.sources", """{"12":"Олимпиады"}""").apply()
        refreshCatalog()
        // With no programs left, course 13 (assigned directly) and course 12 (named in
        // teachbase.sources) keep their rows, while course 11 is removed.
        assertEquals(setOf("tb:12:course", "tb:13:course"), subjects().keys)
    }

    @Test
    fun aCatalogVerifiedWithinTheHourIsNotFetchedAgainUnlessForced() {
        signIn()
        standIn.requests.clear()
        // Sign-in verified the catalog moments ago, so an unforced refresh reports success without
        // sending a request.
        assertTrue(runBlocking { manager.refreshCatalog(false) })
        assertTrue(standIn.requests.isEmpty())
        // The helper passes true, forcing the fetch.
        refreshCatalog()
        assertTrue(requested("edu_programs").isNotEmpty())
    }

    @Test
    fun signingInAsAnotherAccountClearsThePreviousAccountsData() {
        standIn.accounts.add(Account(2, "petr", "pass", courses = mutableListOf(Course(21, "Поток 2", subject = "История"))))
        signIn()
        syncDetails()
        signIn("petr", "pass")
        // After petr signs in only his course remains, and ivan's assignments and per-course sync
        // rows are gone.
        assertEquals(mapOf("tb:21:course" to "История"), subjects())
        assertTrue(dao.assignments().isEmpty())
        assertNull(dao.syncState("teachbase-course:11"))
    }

    @Test
    fun enqueuedWorkStoresTheDetailsAndSignOutCancelsIt() {
        // Passing true enqueues the unique details work after sign-in.
        runBlocking { manager.signIn("ivan", "secret", true) }
        val work = WorkManager.getInstance(app)
        awaitWork(work) { it.state == WorkInfo.State.SUCCEEDED }
        val tasks = dao.assignments().associateBy { it.id }
        assertEquals(setOf("tb:11:task:5", "tb:11:task:6", "tb:11:task:7"), tasks.keys)
        // The module and topic come from the task's section and fields, and earned is its score.
        assertEquals(Triple("Модуль 1", "Уравнения", 8.0), tasks["tb:11:task:5"]!!.let { Triple(it.module, it.topic, it.earned) })
        // Task 5 keeps its own date-only deadline, marked as coming from the task.
        assertEquals(listOf("2026-12-18", true, "task"), tasks["tb:11:task:5"]!!.let { listOf(it.deadline, it.deadlineDateOnly, it.deadlineSource) })
        // Task 6 has no deadline of its own, so it takes the course's timestamp, marked not
        // date-only with source course.
        assertEquals(listOf("2026-12-25T18:00:00+03:00", false, "course"), tasks["tb:11:task:6"]!!.let { listOf(it.deadline, it.deadlineDateOnly, it.deadlineSource) })
        assertTrue(dao.materials().any { it.id == "tb:11:material:1" && it.module == "Модуль 1" })
        // The work synced each of the three catalog courses.
        for (id in 11..13) assertTrue(dao.syncState("teachbase-course:$id")!!.verifiedAt != null)

        runBlocking {
            // Holding syncMutex keeps the re-enqueued work from finishing, so it stays RUNNING
            // while sign-out happens.
            manager.syncMutex.lock()
            TeachbaseDetailsWork.enqueue(app, true)
            awaitWork(work) { it.state == WorkInfo.State.RUNNING }
            // Sign-out runs in the manager's scope while this thread still holds the mutex. The
            // work reaches CANCELLED before the unlock, so cancelling does not wait for the mutex.
            val signOut = manager.scope.launch { manager.signOut() }
            awaitWork(work) { it.state == WorkInfo.State.CANCELLED }
            manager.syncMutex.unlock()
            signOut.join()
        }
    }

    @Test
    fun aRunThatLeavesStaleCoursesPastItsLimitIsRetried() {
        // 21 more courses make 24; after the first run 4 are still stale, so the work is enqueued
        // again with one attempt counted.
        ivan.programs.add(Program(3, "Кружки", (1000L until 1021L).map { Course(it, "Кружок $it") }))
        runBlocking { manager.signIn("ivan", "secret", true) }
        awaitWork(WorkManager.getInstance(app)) { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
        assertEquals(4, runBlocking { manager.findStaleCourses() }.size)
    }

    /**
     * Polls up to 200 times, 50 ms apart, so about 10 seconds. Each pass idles the main looper so
     * posted callbacks run, then checks the unique work's infos.
     */
    private fun awaitWork(work: WorkManager, done: (WorkInfo) -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (work.getWorkInfosForUniqueWork(TeachbaseDetailsWork.UNIQUE_NAME).get().any(done)) return
            Thread.sleep(50)
        }
        throw AssertionError("work did not reach the state")
    }

    @Test
    fun aSignInWhoseProfileFailsLeavesThePreviousAccountSignedIn() {
        standIn.accounts.add(Account(2, "petr", "pass", 60.0))
        signIn()
        // The profile call of the next sign-in fails with 503 once.
        standIn.answer("/api/v2/profile", 503, times = 1)
        assertTrue(runCatching { signIn("petr", "pass") }.isFailure)
        // The failed sign-in left ivan's session in place: a profile refresh still succeeds and
        // the average stays ivan's 87.5.
        assertTrue(runBlocking { manager.refreshProfile() })
        assertEquals("87.5", prefs.getString("teachbase.average", null))
    }

    @Test
    fun changedGradesNotifyOncePerAssignmentAndNotOnAFirstLoad() {
        signIn()
        syncDetails()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The first details sync stores grades without posting any notification.
        assertEquals(0, notifications.size())

        // Two task scores change, one of them from none, and the course score changes too; only
        // the two tasks notify.
        homework.score = 9.0
        test.score = 4.0
        algebra.score = 8.0
        // The catalog refresh comes first, and the details sync that follows syncs just course 11
        // again.
        refreshCatalog()
        assertEquals(1, syncDetails().synced)
        assertEquals(2, notifications.size())
        // A notification's id is the hashCode of its assignment id, and its title names the
        // program.
        assertEquals("Новая оценка: 9 класс", notifications.getNotification("tb:11:task:6".hashCode()).extras.getString("android.title"))
    }

    @Test
    fun rateLimitsServerErrorsAndNetworkFailuresEndTheRunForALaterRetry() {
        signIn()
        // Course 13 comes first; after its failure it waits an hour, so 12 comes next.
        for ((status, course) in listOf(429 to 13, 503 to 12)) {
            standIn.answer("/api/v2/course_sessions/$course", status, times = 1)
            val result = syncDetails()
            // Both 429 and 503 end the run at once with retryLater set and nothing synced.
            assertTrue(result.retryLater)
            assertEquals(0, result.synced)
        }
        // With the server stopped, the network failure also asks for a later retry.
        standIn.server.shutdown()
        assertTrue(syncDetails().retryLater)
    }

    @Test
    fun anotherHttpErrorSavesThatCoursesErrorAndGoesOnAndTheCourseWaitsAnHour() {
        signIn()
        standIn.answer("/api/v2/course_sessions/13", 404)
        val result = syncDetails()
        // The 404 is stored as course 13's error and the run goes on; retryLater stays false,
        // unlike 429 and 503.
        assertEquals(DetailsSyncResult(0, 2, false), result)
        assertEquals("Teachbase: HTTP 404", dao.syncState("teachbase-course:13")!!.error)
        standIn.requests.clear()
        // Right after, course 13 is within its hour's wait and the others are fresh, so no request
        // goes out.
        assertEquals(0, syncDetails().synced)
        assertTrue(standIn.requests.isEmpty())
    }

    @Test
    fun staleCoursesComeMostRecentlyUpdatedFirstAndAnUnchangedCourseWaitsADay() {
        val courses = listOf("2026-12-01", "2026-12-03", null, "2026-12-02").mapIndexed { i, updatedAt ->
            CourseSession(i + 1L, "9 класс", "Курс $i", null, null, "active", updatedAt)
        }
        prefs.edit().putString("teachbase.catalog", CatalogJson.encode(courses)).apply()
        // Most recently updated first: 2 (12-03), 4 (12-02), 1 (12-01), then 3, which has no date.
        assertEquals(listOf(2L, 4L, 1L, 3L), runBlocking { manager.findStaleCourses() }.map { it.id })

        signIn()
        syncDetails()
        standIn.requests.clear()
        // Every course is unchanged since the sync just done, so it waits a day and the run sends
        // nothing.
        assertEquals(DetailsSyncResult(0, 0, false), syncDetails())
        assertTrue(standIn.requests.isEmpty())
    }

    /**
     * Turns on exactly the listed ai sections and off the rest, then builds the payload; with none
     * on it is null.
     */
    private fun payload(vararg sections: String): JSONObject? {
        val edit = prefs.edit()
        for (section in listOf("schedule", "grades", "assignments", "materials")) edit.putBoolean("ai.$section", section in sections)
        edit.apply()
        return runBlocking { manager.buildSyncPayload() }
    }

    @Test
    fun thePayloadHoldsEachEnabledSectionAloneWithItsFields() {
        assertNull(payload())
        val schedule = payload("schedule")!!
        // Before sign-in the status starts with not_connected, and the schedule comes from the
        // bundled snapshot.
        assertTrue(schedule.getString("teachbaseSync").startsWith("not_connected"))
        assertTrue(schedule.getJSONObject("scheduleSource").getBoolean("bundledSnapshot"))
        val lesson = dao.lessons().first()
        val first = schedule.getJSONArray("schedule").getJSONObject(0)
        assertEquals(lesson.subject, first.getString("subject"))
        assertEquals(lesson.room, first.getString("room"))
        // start is HH:MM, so for example 08:30 gives 8 × 60 + 30 = 510 minutes, matched against
        // the stored start.
        assertEquals(lesson.startMinute, first.getString("start").let { it.take(2).toInt() * 60 + it.takeLast(2).toInt() })
        assertTrue(first.getString("end").matches(Regex("\\d\\d:\\d\\d")))

        signIn()
        syncDetails()
        val keys = mapOf(
            "schedule" to setOf("scheduleSource", "schedule"),
            "grades" to setOf("teachbaseProfileAverage", "grades"),
            "assignments" to setOf("assignments"),
            "materials" to setOf("materials")
        )
        for ((section, sectionKeys) in keys) {
            // Each section alone adds only its own keys next to nowMoscow and teachbaseSync.
            assertEquals(sectionKeys + "nowMoscow" + "teachbaseSync", payload(section)!!.keys().asSequence().toSet())
        }
        val grades = payload("grades")!!
        assertEquals(87.5, grades.getJSONObject("teachbaseProfileAverage").getDouble("percent"), 0.0)
        val graded = grades.getJSONArray("grades").let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
        // Only the scored tasks 5 and 7 are grades, and the unscored task 6 is left out.
        assertEquals(listOf("ДЗ 1", "Проект"), graded.map { it.getString("title") })
        // 8 of 10 gives 80 percent.
        assertEquals(80.0, graded[0].getDouble("percent"), 1e-9)
        // Task 7 has no maximum, so maximumKnown is false and percent is absent.
        assertFalse(graded[1].getBoolean("maximumKnown") || graded[1].has("percent"))
        val assignment = payload("assignments")!!.getJSONArray("assignments").getJSONObject(0)
        assertEquals("Модуль 1/Уравнения/ДЗ 1/2026-12-18/true/task/checked",
            listOf("module", "topic", "title", "deadline", "deadlineDateOnly", "deadlineSource", "status").joinToString("/") { assignment.get(it).toString() })
        val progress = payload("materials")!!.getJSONArray("materials").let { array -> (0 until array.length()).associate { array.getJSONObject(it).let { m -> m.getString("title") to m.get("progress") } } }
        assertEquals(100.0, progress["Видео"])
        // A material without progress is written as JSON null.
        assertEquals(JSONObject.NULL, progress["Конспект"])

        runBlocking { manager.signOut() }
        // After sign-out the status reads not_connected again.
        assertTrue(payload("grades")!!.getString("teachbaseSync").startsWith("not_connected"))
    }

    @Test
    fun loadCatalogMergesTheCachedCatalogWithTheSourcesTheCatalogNameWinning() {
        signIn()
        prefs.edit().putString("teachbase.sources", """{"12":"Другое","40":"Кружок"}""").apply()
        // Catalog courses keep their catalog name, so 12 stays Олимпиады over the sources' name.
        // Course 40, known only from the sources, is appended.
        assertEquals(
            listOf(CourseRef(11, "9 класс"), CourseRef(12, "Олимпиады"), CourseRef(13, "Химия 9"), CourseRef(40, "Кружок")),
            manager.loadCatalog()
        )
    }
}
