/*
 * Stand-in of the app's server (the real one cannot be had): a user's report of a user or a group,
 * as the server keeps it for its staff.
 */
package standin.server;

import java.util.Collections;
import java.util.List;

/** A report as kept: who reported whom (a user or a group), for which reason, with which images. */
public final class Report {
    public final int reporter;
    public final boolean group;
    /** The uid or gid reported. */
    public final int reported;
    /** The reason's code (the app's list of reasons). */
    public final int reason;
    /** The urls of the images, as the storage gave them. */
    public final List<String> images;

    Report(int reporter, boolean group, int reported, int reason, List<String> images) {
        this.reporter = reporter;
        this.group = group;
        this.reported = reported;
        this.reason = reason;
        this.images = Collections.unmodifiableList(images);
    }

    @Override
    public String toString() {
        return "uid " + reporter + " reports " + (group ? "group " : "user ") + reported + " for " + reason
                + " with " + images;
    }
}
