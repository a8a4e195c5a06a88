/*
 * Reads an XLSX workbook from a stream and turns the sheet named 9_класс into a list of Lesson
 * objects. read unzips every xl/ entry into memory, capped at 16 MiB in total. It then resolves
 * the sheet's XML part through workbook.xml and its relationships file, loads shared strings and
 * custom number formats, and walks the sheet rows. A row whose column B names a weekday opens a
 * new day, and later rows with a time range in column A become lessons. Every XML part goes
 * through parseDocument, which rejects zero bytes and DOCTYPE or ENTITY declarations before
 * parsing, and each failure path calls Failures or Messages and returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class XlsxScheduleReader {
    /**
     * Singleton instance that carries no state; all four methods are static.
     */
    public static final XlsxScheduleReader INSTANCE = new XlsxScheduleReader();

    /**
     * A weekday's index in this list plus one is the weekday number 1..5 stored on lessons. Column
     * B must equal one of these names exactly after trimming.
     */
    public static final List WEEKDAYS = CollectionsKt.listOf(new String[]{
            "Понедельник", "Вторник", "Среда", "Четверг", "Пятница"
    });
    /**
     * Matches a whole cell such as "8:30 - 9:15" or "8.30–9.15": one or two hour digits, exactly
     * two minute digits, '.' or ':' between them, and a hyphen, en dash or em dash between the two
     * times. Groups 1 to 4 are start hour, start minute, end hour and end minute.
     */
    public static final Regex TIME_RANGE_PATTERN = new Regex("^(\\d{1,2})[.:](\\d{2})\\s*[-–—]\\s*(\\d{1,2})[.:](\\d{2})$");

    /**
     * Returns the lessons in sheet row order, or null after a reported failure. Closing the
     * ZipInputStream also closes the given stream.
     */
    public static ArrayList read(InputStream stream) {
        try {
            String sheetXmlPath;
            LinkedHashMap files = new LinkedHashMap();
            // Running total of decompressed bytes across all kept entries, so the cap applies to
            // the whole archive and not to each entry.
            int total = 0;
            ZipInputStream zin = new ZipInputStream(stream);
            try {
                while (true) {
                    ZipEntry e = zin.getNextEntry();
                    if (e == null) {
                        break;
                    }
                    String name = e.getName();
                    // Only files under xl/ are kept and directories are skipped. Each file is
                    // keyed by its full entry name, e.g. xl/worksheets/sheet1.xml, and a repeated
                    // name replaces the earlier bytes.
                    if (StringsKt.startsWith(name, "xl/", false)) {
                        if (!e.isDirectory()) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            while (true) {
                                int n = zin.read(buf);
                                if (n >= 0) {
                                    total += n;
                                    // The check runs after each chunk is read, so reading stops as
                                    // soon as the running total passes 16,777,216 bytes (16 × 1024
                                    // × 1024), before that chunk is buffered.
                                    if (total > 16777216) {
                                        throw new IllegalArgumentException("Слишком большой XLSX");
                                    }
                                    bos.write(buf, 0, n);
                                } else {
                                    // A negative read count marks the end of the current entry;
                                    // only then are its buffered bytes stored.
                                    files.put(e.getName(), bos.toByteArray());
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Closes the zip stream while keeping the original throwable as the cause to
                // report, then rethrows it; on the normal path the stream is closed just below.
                try {
                    throw th;
                } catch (Throwable rethrown) {
                    CloseableKt.closeFinally(zin, th);
                    throw rethrown;
                }
            }
            zin.close();
            // workbook.xml is checked with a readable message. The rels and styles parts are
            // fetched with getValue, which throws NoSuchElementException when a key is absent.
            byte[] workbookBytes = (byte[]) files.get("xl/workbook.xml");
            if (workbookBytes == null) {
                Failures.error("Нет workbook.xml");
                return null;
            }
            NodeList sheetNodes = parseDocument(workbookBytes).getDocumentElement().getElementsByTagNameNS("*", "sheet");
            // The NodeList is copied into a list of Elements so it can be searched with a plain
            // loop; tags are matched by local name in any namespace.
            IntRange sheetRange = RangesKt.until(0, sheetNodes.getLength());
            ArrayList sheets = new ArrayList(CollectionsKt.collectionSizeOrDefault(sheetRange, 10));
            IntIterator it = sheetRange.iterator();
            while (it.hasNext()) {
                sheets.add((Element) sheetNodes.item(it.nextInt()));
            }
            Element element = null;
            for (Object candidate : sheets) {
                // The schedule sheet is found by its exact display name, and the first match wins.
                if (Intrinsics.areEqual(((Element) candidate).getAttribute("name"), "9_класс")) {
                    element = (Element) candidate;
                    break;
                }
            }
            if (element == null) {
                Failures.error("Изменилась структура: отсутствует лист 9_класс");
                return null;
            }
            // The sheet's id attribute in the officeDocument relationships namespace links it to
            // the Relationship in workbook.xml.rels that names the sheet's XML part.
            String relId = element.getAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
            byte[] relsBytes = (byte[]) MapsKt.getValue(files, "xl/_rels/workbook.xml.rels");
            NodeList relationNodes = parseDocument(relsBytes).getDocumentElement().getElementsByTagNameNS("*", "Relationship");
            IntRange relationRange = RangesKt.until(0, relationNodes.getLength());
            ArrayList relations = new ArrayList(CollectionsKt.collectionSizeOrDefault(relationRange, 10));
            IntIterator relationIt = relationRange.iterator();
            while (relationIt.hasNext()) {
                relations.add((Element) relationNodes.item(relationIt.nextInt()));
            }
            // The first relationship whose Id matches drives the rest of the parse, and every path
            // inside this branch returns.
            for (Object relationObj : relations) {
                Element relation = (Element) relationObj;
                if (Intrinsics.areEqual(relation.getAttribute("Id"), relId)) {
                    String target = relation.getAttribute("Target");
                    // A target with a leading slash is rooted at the package, so the slash is
                    // stripped. A relative target is resolved against xl/, e.g.
                    // worksheets/sheet1.xml becomes xl/worksheets/sheet1.xml.
                    if (StringsKt.startsWith(target, "/", false)) {
                        sheetXmlPath = StringsKt.removePrefix(target, "/");
                    } else {
                        sheetXmlPath = "xl/" + target;
                    }
                    // sharedStrings.xml is optional. Without it the list stays empty, and a cell
                    // of type s then throws IndexOutOfBoundsException on lookup.
                    byte[] sharedBytes = (byte[]) files.get("xl/sharedStrings.xml");
                    List shared = null;
                    if (sharedBytes != null) {
                        NodeList siNodes = parseDocument(sharedBytes).getDocumentElement().getElementsByTagNameNS("*", "si");
                        IntRange siRange = RangesKt.until(0, siNodes.getLength());
                        ArrayList siList = new ArrayList(CollectionsKt.collectionSizeOrDefault(siRange, 10));
                        IntIterator siIt = siRange.iterator();
                        while (siIt.hasNext()) {
                            siList.add((Element) siNodes.item(siIt.nextInt()));
                        }
                        Collection sharedTexts = new ArrayList(CollectionsKt.collectionSizeOrDefault(siList, 10));
                        for (Object siObj : siList) {
                            Element si = (Element) siObj;
                            // a shared string is the concatenation of all its <t> runs
                            String text = IterableOps.joinToString(getElementsByTagName(si, "t"), "", null, null, new MultiLambda((byte) 24), 30);
                            sharedTexts.add(text);
                        }
                        shared = (List) sharedTexts;
                    }
                    if (shared == null) {
                        shared = CollectionsKt.emptyList();
                    }
                    // styles.xml is required. Its numFmt entries map a numFmtId to a formatCode,
                    // and the cellXfs list maps a cell's s index to a numFmtId.
                    Element stylesRoot = parseDocument((byte[]) MapsKt.getValue(files, "xl/styles.xml")).getDocumentElement();
                    NodeList numFmtNodes = stylesRoot.getElementsByTagNameNS("*", "numFmt");
                    IntRange numFmtRange = RangesKt.until(0, numFmtNodes.getLength());
                    ArrayList numFmts = new ArrayList(CollectionsKt.collectionSizeOrDefault(numFmtRange, 10));
                    IntIterator numFmtIt = numFmtRange.iterator();
                    while (numFmtIt.hasNext()) {
                        numFmts.add((Element) numFmtNodes.item(numFmtIt.nextInt()));
                    }
                    int numFmtCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(numFmts, 10));
                    LinkedHashMap numFmtMap = new LinkedHashMap(numFmtCapacity < 16 ? 16 : numFmtCapacity);
                    for (Object numFmtObj : numFmts) {
                        Element numFmt = (Element) numFmtObj;
                        // parseInt throws on a missing or non-numeric numFmtId, and a duplicate id
                        // keeps the last formatCode.
                        numFmtMap.put(Integer.parseInt(numFmt.getAttribute("numFmtId")), numFmt.getAttribute("formatCode"));
                    }
                    // first throws when styles.xml has no cellXfs element. The xf elements are
                    // then taken from every depth below it, in document order.
                    Element cellXfsRoot = (Element) CollectionsKt.first(getElementsByTagName(stylesRoot, "cellXfs"));
                    ArrayList cellXfsList = getElementsByTagName(cellXfsRoot, "xf");
                    // A relationship that points at a missing part is reported here instead of
                    // being thrown.
                    byte[] sheetBytes = (byte[]) files.get(sheetXmlPath);
                    if (sheetBytes == null) {
                        Failures.error("Нет листа расписания");
                        return null;
                    }
                    ArrayList rows = getElementsByTagName(parseDocument(sheetBytes).getDocumentElement(), "row");
                    ArrayList lessons = new ArrayList();
                    // Holds the number of each weekday whose header row was seen; it is compared
                    // with 1..5 after all rows are read.
                    Set weekdaysSeen = new LinkedHashSet();
                    Iterator rowIterator = rows.iterator();
                    // 0 means no weekday header has been seen yet, so rows before the first header
                    // are ignored.
                    int currentWeekday = 0;
                    int lessonIndex = 0;
                    while (rowIterator.hasNext()) {
                        Element row = (Element) rowIterator.next();
                        ArrayList cells = getElementsByTagName(row, "c");
                        int cellCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(cells, 10));
                        if (cellCapacity < 16) {
                            cellCapacity = 16;
                        }
                        // Holds this row's cells keyed by column letters. A repeated column letter
                        // keeps the last value.
                        LinkedHashMap rowCells = new LinkedHashMap(cellCapacity);
                        for (Object cellObj : cells) {
                            Element cell = (Element) cellObj;
                            // column letters of the cell reference, e.g. "B" of "B12"
                            String refWord = cell.getAttribute("r");
                            int len = refWord.length();
                            for (int i = 0; i < len; i++) {
                                if (!Character.isLetter(refWord.charAt(i))) {
                                    // The scan stops at the first non-letter, so "AB7" yields
                                    // "AB". A reference with no digits is kept whole.
                                    refWord = refWord.substring(0, i);
                                    break;
                                }
                            }
                            // A missing v element or null text leaves raw empty, so empty cells
                            // still get an entry.
                            Element valueNode = (Element) CollectionsKt.firstOrNull(getElementsByTagName(cell, "v"));
                            String raw = "";
                            if (valueNode != null) {
                                String textContent = valueNode.getTextContent();
                                if (textContent != null) {
                                    raw = textContent;
                                }
                            }
                            String type = cell.getAttribute("t");
                            if (Intrinsics.areEqual(type, "s")) {
                                // For type s, v holds an index into the shared strings, e.g. v=3
                                // picks the fourth entry. A non-numeric v makes parseInt throw.
                                raw = (String) shared.get(Integer.parseInt(raw));
                            } else if (Intrinsics.areEqual(cell.getAttribute("t"), "inlineStr")) {
                                // An inline string keeps its text in t runs inside the cell, and
                                // these are joined without separators as for shared strings.
                                raw = IterableOps.joinToString(getElementsByTagName(cell, "t"), "", null, null, new MultiLambda((byte) 25), 30);
                            } else {
                                String styleIdx = cell.getAttribute("s");
                                Integer parsedStyle = StringsKt.toIntOrNull(styleIdx);
                                // A missing or non-numeric s attribute falls back to style 0. An
                                // index outside cellXfs yields no xf, and so no date conversion.
                                int xfIndex = parsedStyle != null ? parsedStyle : 0;
                                Element xf = (Element) (xfIndex >= 0 && xfIndex < cellXfsList.size() ? cellXfsList.get(xfIndex) : null);
                                String fmtId;
                                Integer numFmtId;
                                // An xf without numFmtId returns an empty attribute, which parses
                                // to null and matches no entry in the format map.
                                if (xf != null && (fmtId = xf.getAttribute("numFmtId")) != null) {
                                    numFmtId = StringsKt.toIntOrNull(fmtId);
                                } else {
                                    numFmtId = null;
                                }
                                // Only a custom format whose code is exactly d/m triggers
                                // conversion, and only when raw is numeric text. Built-in formats
                                // with no numFmt entry leave the number as it is.
                                if (Intrinsics.areEqual(numFmtMap.get(numFmtId), "d/m") && StringsKt.toDoubleOrNull(raw) != null) {
                                    // Excel serial day numbers count from 1899-12-30
                                    LocalDate date = LocalDate.of(1899, 12, 30).plusDays((long) Double.parseDouble(raw));
                                    // Day and month are written without padding, e.g. serial 2
                                    // gives day 1 of month 1 and so "1/1". The long cast drops any
                                    // fraction of a day.
                                    raw = date.getDayOfMonth() + "/" + date.getMonthValue();
                                }
                            }
                            // Values are trimmed before they are stored, so the column checks
                            // below compare trimmed text.
                            rowCells.put(refWord, StringsKt.trim(raw).toString());
                        }
                        String columnB = (String) rowCells.get("B");
                        String firstCol = columnB == null ? "" : columnB;
                        // Column B names the day on header rows and holds the lesson title on
                        // lesson rows; an exact match with a weekday name marks a header.
                        int dayIndex = WEEKDAYS.indexOf(firstCol);
                        if (dayIndex >= 0) {
                            // Weekday numbers are 1-based, e.g. Среда at index 2 becomes 3. The
                            // lesson counter restarts for each new day.
                            currentWeekday = dayIndex + 1;
                            weekdaysSeen.add(Integer.valueOf(dayIndex + 1));
                            lessonIndex = 0;
                        } else {
                            if (currentWeekday != 0) {
                                String columnA = (String) rowCells.get("A");
                                String timeStr = columnA == null ? "" : columnA;
                                // The whole of column A must match. Text that only partly looks
                                // like a time is handled by the looser check further down.
                                Matcher matcher = TIME_RANGE_PATTERN.toPattern().matcher(timeStr);
                                RegexMatch time;
                                if (!matcher.matches()) {
                                    time = null;
                                } else {
                                    time = new RegexMatch(matcher, timeStr);
                                }
                                if (time != null) {
                                    int startH = Integer.parseInt(time.groupValues().get(1));
                                    int startM = Integer.parseInt(time.groupValues().get(2));
                                    int endH = Integer.parseInt(time.groupValues().get(3));
                                    int endM = Integer.parseInt(time.groupValues().get(4));
                                    // Hours must be in 0..23 and minutes in 0..59. Any part out of
                                    // range, e.g. 25:00, falls through to the generic failure
                                    // below.
                                    boolean startHourValid = false;
                                    if (startH >= 0 && startH < 24) {
                                        startHourValid = true;
                                    }
                                    if (startHourValid) {
                                        boolean endHourValid = false;
                                        if (endH >= 0 && endH < 24) {
                                            endHourValid = true;
                                        }
                                        if (endHourValid) {
                                            boolean startMinuteValid = false;
                                            if (startM >= 0 && startM < 60) {
                                                startMinuteValid = true;
                                            }
                                            if (startMinuteValid) {
                                                boolean endMinuteValid = false;
                                                if (endM >= 0 && endM < 60) {
                                                    endMinuteValid = true;
                                                }
                                                if (endMinuteValid) {
                                                    // Both times become minutes since midnight, e.g.
                                                    // 8:30 gives 510 and 9:15 gives 555.
                                                    int startTotal = (Integer.parseInt(time.groupValues().get(1)) * 60) + Integer.parseInt(time.groupValues().get(2));
                                                    int endTotal = (Integer.parseInt(time.groupValues().get(3)) * 60) + Integer.parseInt(time.groupValues().get(4));
                                                    // A lesson needs a positive duration and a non-blank
                                                    // title in column B. Otherwise the row is reported
                                                    // as incomplete with its row number.
                                                    if (endTotal > startTotal && !StringsKt.isBlank(firstCol)) {
                                                        Lesson previous = (Lesson) CollectionsKt.lastOrNull(lessons);
                                                        if (previous != null) {
                                                            // Overlap is checked only against the previous
                                                            // lesson of the same day, and only when it ends
                                                            // after this one starts. A lesson ending at 555
                                                            // followed by one starting at 555 is allowed.
                                                            if (!(previous.weekday == currentWeekday)) {
                                                                previous = null;
                                                            }
                                                            if (previous != null && previous.endMinute > startTotal) {
                                                                Failures.fail("Уроки пересекаются");
                                                                return null;
                                                            }
                                                        }
                                                        String rowNum = row.getAttribute("r");
                                                        int rowNum2 = Integer.parseInt(rowNum);
                                                        // The id joins weekday and sheet row number, e.g.
                                                        // weekday 3 and row 12 give "3:12". parseInt throws
                                                        // if the row has no numeric r attribute.
                                                        String id = currentWeekday + ":" + rowNum2;
                                                        // The position within the day is 1-based, and a
                                                        // missing column C becomes empty text.
                                                        Lesson lesson = new Lesson(id, currentWeekday, lessonIndex + 1, firstCol, startTotal, endTotal, (String) rowCells.get("C") != null ? (String) rowCells.get("C") : "", rowNum2);
                                                        lessons.add(lesson);
                                                        lessonIndex++;
                                                        continue;
                                                    } else {
                                                        Messages.failWith(row.getAttribute("r"), "Неполный урок, строка ");
                                                        return null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached only when an hour or minute is out of range.
                                    Failures.fail("Failed requirement.");
                                    return null;
                                }
                                // Column A text that looks like a time range but failed the strict
                                // pattern, e.g. "8:30 - 9:15 a", is reported and not skipped.
                                // Other rows with no time-like text are ignored.
                                if (Pattern.compile("\\d[.:]\\d{2}\\s*[-–—]").matcher(timeStr).find()) {
                                    Messages.failWith(row.getAttribute("r"), "Нераспознанное время, строка ");
                                    return null;
                                }
                            }
                        }
                    }
                    // weekdaysSeen can only hold 1..5, so this test fails only when at least one
                    // weekday header is absent.
                    if (weekdaysSeen.equals(CollectionsKt.toSet(new IntRange(1, 5)))) {
                        IntProgression tgtDays = new IntRange(1, 5);
                        // IntRange is not a Collection, so the loop always runs. Each of the five
                        // days must also have at least one lesson.
                        if (!(tgtDays instanceof Collection) || !((Collection) tgtDays).isEmpty()) {
                            IntIterator dayIt = tgtDays.iterator();
                            while (dayIt.hasNext()) {
                                int day = dayIt.nextInt();
                                boolean found = false;
                                for (Object lessonObj : lessons) {
                                    if (((Lesson) lessonObj).weekday == day) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    Failures.fail("Изменилась структура расписания. Кеш сохранён.");
                                    return null;
                                }
                            }
                            return lessons;
                        }
                        return lessons;
                    } else {
                        Failures.fail("Изменилась структура расписания. Кеш сохранён.");
                        return null;
                    }
                }
            }
            // Reached when no relationship Id equals the sheet's id.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } catch (Throwable thrown) {
            // Any throwable, including checked IO and parser exceptions, is rethrown unchanged and
            // not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parses one XML part into a namespace-aware DOM, or returns null after a reported failure.
     */
    public static Document parseDocument(byte[] data) throws IOException, ParserConfigurationException, SAXException {
        // Any zero byte is rejected. This excludes UTF-16 and UTF-32 encoded parts, whose ASCII
        // markup characters contain zero bytes.
        for (byte b : data) {
            if (b == 0) {
                Failures.fail("XLSX: неподдерживаемая кодировка XML");
                return null;
            }
        }
        String text = new String(data, Charsets.UTF_8);
        // The UTF-8 decoding serves only this case-insensitive search for DOCTYPE and ENTITY
        // declarations; the parser reads the raw bytes.
        if (StringsKt.contains(text, "<!DOCTYPE", true) || StringsKt.contains(text, "<!ENTITY", true)) {
            Failures.fail("XLSX: внешние сущности запрещены");
            return null;
        } else {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = factory.newDocumentBuilder();
            dBuilder.setEntityResolver(new EmptyEntityResolver());
            return dBuilder.parse(new ByteArrayInputStream(data));
        }
    }

    /**
     * Collects every descendant element with the given local name, in any namespace and at any
     * depth, in document order.
     */
    public static ArrayList getElementsByTagName(Element element, String localName) {
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        IntRange range = RangesKt.until(0, nodes.getLength());
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        IntIterator it = range.iterator();
        while (it.hasNext()) {
            list.add((Element) nodes.item(it.nextInt()));
        }
        return list;
    }

    /**
     * The erased generic cast lets any throwable, checked or not, propagate without being
     * declared. The method never returns normally, and its RuntimeException return type lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
