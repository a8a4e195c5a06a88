/*
 * Robolectric test checking what the app's start stored: lesson ids in the same order the bundled
 * sheet's reader gives, weekdays 1 to 5, and a sheets sync state marked as bundled. It prints each
 * lesson with its times.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host starts the app from its manifest; this shows what the start stored. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun theStartImportsTheBundledTimetableInRowOrder() {
        val app = RuntimeEnvironment.getApplication() as DomikStudyApp
        val lessons = app.database.dao().lessons()
        val bundled = app.assets.open("schedule.xlsx").use { XlsxScheduleReader.read(it) }.map { (it as Lesson).id }
        assertEquals(bundled, lessons.map { it.id })
        // distinct keeps the order of first appearance, so this also requires weekdays to first
        // appear as 1, 2, 3, 4, 5, with no other weekday.
        assertEquals((1..5).toList(), lessons.map { it.weekday }.distinct())
        assertTrue(app.database.dao().syncState("sheets")!!.bundledSnapshot)
        for (lesson in lessons) {
            // Minutes become hours and minutes, so startMinute 545 prints as 09:05.
            println("%d %d %02d:%02d-%02d:%02d %s %s".format(
                lesson.weekday, lesson.number, lesson.startMinute / 60, lesson.startMinute % 60,
                lesson.endMinute / 60, lesson.endMinute % 60, lesson.subject, lesson.room
            ))
        }
    }
}
