package unnamed;

import java.util.regex.Matcher;

/**
 * A successful match of a regular expression against input.
 */
public final class RegexMatch {
    public final Matcher matcher;
    public final String input;

    public RegexMatch(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }

    public GroupValueList groupValues() {
        return new GroupValueList(matcher);
    }
}
