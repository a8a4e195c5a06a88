package unnamed

import android.app.Application
import androidx.work.Configuration
import kotlinx.coroutines.launch
import online.domikstudy.data.DiaryDatabase

/**
 * The app's start: holds the process's one database and sync manager, imports the bundled
 * timetable on first run, then refreshes Teachbase and schedules the course details.
 */
class DomikStudyApp : Application(), Configuration.Provider {
    lateinit var database: DiaryDatabase
    lateinit var syncManager: TeachbaseSyncManager

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        database = DiaryDatabase(this)
        syncManager = TeachbaseSyncManager(this, database, TokenStore(this, 0))
        if (database.dao().syncState("sheets") == null) {
            val lessons = assets.open("schedule.xlsx").use { XlsxScheduleReader.read(it) }.map { it as Lesson }
            val now = System.currentTimeMillis()
            database.dao().replaceLessons(lessons, SyncState("sheets", null, now, null, true))
        }
        syncManager.scope.launch { syncManager.refreshAll() }
        if (syncManager.tokenStore.currentToken() != null) {
            TeachbaseDetailsWork.enqueue(this, false)
        }
    }
}
