package unnamed

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

/** Loads the details of stale courses in the background through the app's one sync manager. */
class TeachbaseDetailsWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val manager = (applicationContext as DomikStudyApp).syncManager
        // Courses still stale after a run, past its limit or its time cap, are taken by the retry.
        val result = manager.syncCourseDetails(COURSES_PER_RUN)
        return if (result.retryLater || result.stale > 0) Result.retry() else Result.success()
    }

    companion object {
        const val UNIQUE_NAME = "domik-teachbase-details"
        const val COURSES_PER_RUN = 20

        /** [replace] restarts a queued or running run; otherwise that run is kept. */
        fun enqueue(context: Context, replace: Boolean) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                UNIQUE_NAME,
                if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<TeachbaseDetailsWork>().build()
            )
        }
    }
}
