/*
 * Builds small XLSX workbooks in memory and feeds them to XlsxScheduleReader, checking the lessons
 * it returns or the exact message it fails with. xlsx zips the parts a sheet needs: workbook,
 * relationships, a style sheet with one d/m date format, shared strings and one sheet. week lays
 * out the rows and cell encodes each value. Tests cover reading order and time parsing, changed
 * layouts, bad lesson rows, an external entity and oversized content.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class XlsxScheduleReaderTest {
    /**
     * The SpreadsheetML main namespace, declared on every generated part.
     */
    private val ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
    private val days = listOf("Понедельник", "Вторник", "Среда", "Четверг", "Пятница")
    /**
     * A time, subject and room row in columns A to C, as a lesson row is laid out.
     */
    private val physics = listOf("8:30-9:15", "Физика", "27")

    /** Header rows for [days]; the first day holds [first], every later day one physics lesson. */
    private fun week(vararg first: List<String>, days: List<String> = this.days) =
        days.flatMapIndexed { i, day -> listOf(listOf("", day)) + if (i == 0) first.toList() else listOf(physics) }

    /** A cell of column A, B, C…: "s:N" is shared string N, "d:N" a number styled d/m, else inline text. */
    private fun cell(ref: String, value: String) = when {
        value.startsWith("s:") -> "<c r=\"$ref\" t=\"s\"><v>${value.drop(2)}</v></c>"
        value.startsWith("d:") -> "<c r=\"$ref\" s=\"1\"><v>${value.drop(2)}</v></c>"
        else -> "<c r=\"$ref\" t=\"inlineStr\"><is><t xml:space=\"preserve\">$value</t></is></c>"
    }

    private fun xlsx(
        rows: List<List<String>>,
        sheet: String = "9_класс",
        shared: String = "<sst $ns><si><r><t>Русский </t></r><r><t>язык</t></r></si></sst>",
        extra: (ZipOutputStream) -> Unit = {},
    ): ByteArray {
        // Empty values write no cell, so a letter still follows position: index 0 gives A, 1 gives
        // B, 2 gives C. Row numbers start at 1.
        val sheetRows = rows.mapIndexed { i, row ->
            row.mapIndexedNotNull { j, v -> if (v.isEmpty()) null else cell("${"ABC"[j]}${i + 1}", v) }
                .joinToString("", "<row r=\"${i + 1}\">", "</row>")
        }
        // rId1 links the only sheet to sheet1.xml. The second cell format uses numFmt 164 (d/m),
        // which s="1" in a d: cell selects.
        val parts = mapOf(
            "xl/workbook.xml" to "<workbook $ns xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">" +
                "<sheets><sheet name=\"$sheet\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
            "xl/_rels/workbook.xml.rels" to "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" +
                "<Relationship Id=\"rId1\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
            "xl/styles.xml" to "<styleSheet $ns><numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"d/m\"/></numFmts>" +
                "<cellXfs count=\"2\"><xf numFmtId=\"0\"/><xf numFmtId=\"164\"/></cellXfs></styleSheet>",
            "xl/sharedStrings.xml" to shared,
            "xl/worksheets/sheet1.xml" to "<worksheet $ns><sheetData>${sheetRows.joinToString("")}</sheetData></worksheet>",
        )
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for ((name, text) in parts) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
            }
            // extra writes into the same archive after the standard parts and before it is closed.
            extra(zip)
        }
        return bytes.toByteArray()
    }

    private fun read(zip: ByteArray) = XlsxScheduleReader.read(ByteArrayInputStream(zip)).map { it as Lesson }

    /**
     * Asserts that reading throws T and that its message equals message exactly.
     */
    private inline fun <reified T : Throwable> fails(message: String, zip: ByteArray) =
        assertEquals(message, assertThrows(T::class.java) { read(zip) }.message)

    @Test
    fun readsLessonsInRowOrder() {
        // Row 1 comes before any weekday and row 4 has no time: both are skipped. The second
        // lesson starts as the first ends, and Tuesday starts before Monday's end.
        val rows = listOf(listOf("7:50-8:20", "Линейка")) + week(
            listOf("8:30-9:15", "s:0", "d:45336"),
            listOf("", "Большая перемена"),
            listOf(" 9.15 – 10:00 ", " Алгебра ", "21"),
        )
        val lessons = read(xlsx(rows)).map {
            "${it.id} ${it.weekday} ${it.number} ${it.subject} ${it.startMinute}-${it.endMinute} ${it.room} ${it.sourceRow}"
        }
        // Monday's header is row 2. Row 3's shared string joins two runs into Русский язык,
        // 8:30-9:15 gives 510-555, and the d/m number is expected as room 14/2. Row 5's " 9.15 –
        // 10:00 " gives 555-600 with a trimmed subject. Day i's physics row is 2i+3, so Tuesday's
        // is row 7. Ids read weekday:row.
        assertEquals(
            listOf("1:3 1 1 Русский язык 510-555 14/2 3", "1:5 1 2 Алгебра 555-600 21 5") +
                (2..5).map { "$it:${2 * it + 3} $it 1 Физика 510-555 27 ${2 * it + 3}" },
            lessons,
        )
    }

    @Test
    fun refusesChangedLayout() {
        // A workbook whose only sheet is not 9_класс fails with IllegalStateException.
        fails<IllegalStateException>("Изменилась структура: отсутствует лист 9_класс", xlsx(week(physics), sheet = "10_класс"))
        val changed = "Изменилась структура расписания. Кеш сохранён."
        // Only four weekdays, or a first day with no lessons, both count as a changed layout.
        fails<IllegalArgumentException>(changed, xlsx(week(physics, days = days.dropLast(1))))
        fails<IllegalArgumentException>(changed, xlsx(week()))
    }

    @Test
    fun refusesBadLessonRows() {
        // 9:10 starts before physics ends at 9:15, so the two lessons overlap.
        fails<IllegalArgumentException>("Уроки пересекаются", xlsx(week(physics, listOf("9:10-9:55", "Химия", "25"))))
        // With no leading row, Monday's header is row 1 and its lesson row 2. A blank subject is
        // reported as incomplete, and so is an end before the start.
        fails<IllegalArgumentException>("Неполный урок, строка 2", xlsx(week(listOf("8:30-9:15", " ", "21"))))
        fails<IllegalArgumentException>("Неполный урок, строка 2", xlsx(week(listOf("9:15-8:30", "Химия", "25"))))
        // An hour of 25 fails a bare require, so the message is Kotlin's default one.
        fails<IllegalArgumentException>("Failed requirement.", xlsx(week(listOf("25:00-26:00", "Химия", "25"))))
        // An end with no minutes is not recognised as a time.
        fails<IllegalArgumentException>("Нераспознанное время, строка 2", xlsx(week(listOf("8:30-9", "Химия", "25"))))
    }

    @Test
    fun refusesUnsafeArchives() {
        // A DOCTYPE declaring an external entity in the shared strings is refused with its own
        // message.
        val entity = "<!DOCTYPE sst [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><sst $ns><si><t>&e;</t></si></sst>"
        fails<IllegalArgumentException>("XLSX: внешние сущности запрещены", xlsx(week(physics), shared = entity))
        // 17 MiB of zeros deflate to a few kilobytes but must stop the read partway.
        val bomb = xlsx(week(physics)) { zip ->
            zip.setLevel(Deflater.BEST_COMPRESSION)
            zip.putNextEntry(ZipEntry("xl/media/image1.bin"))
            // One MiB buffer, written 17 times into a best-compression entry.
            val mebibyte = ByteArray(1 shl 20)
            repeat(17) { zip.write(mebibyte) }
        }
        // The archive itself stays small, so the size refusal must come from the inflated bytes.
        assertTrue(bomb.size < 100_000)
        fails<IllegalArgumentException>("Слишком большой XLSX", bomb)
    }
}
