package unnamed;

/**
 * One lesson of the weekly timetable. Times are minutes after midnight; sourceRow is the sheet row
 * the lesson was read from.
 */
public final class Lesson {
    public final String id;
    public final int weekday;
    public final int number;
    public final String subject;
    public final int startMinute;
    public final int endMinute;
    public final String room;
    public final int sourceRow;

    public Lesson(String id, int weekday, int number, String subject, int startMinute, int endMinute, String room, int sourceRow) {
        this.id = id;
        this.weekday = weekday;
        this.number = number;
        this.subject = subject;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.room = room;
        this.sourceRow = sourceRow;
    }
}
