package unnamed;

import java.util.regex.MatchResult;

/**
 * The texts of a match's groups; index 0 is the whole match.
 */
public final class GroupValueList {
    public final MatchResult match;

    public GroupValueList(MatchResult match) {
        this.match = match;
    }

    public String get(int index) {
        return match.group(index);
    }
}
