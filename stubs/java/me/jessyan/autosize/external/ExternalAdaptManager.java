// Stand-in for AndroidAutoSize (me.jessyan.autosize.external.ExternalAdaptManager), which Maven Central does not
// serve. Only the members the app calls, written from its call sites.
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

/** Design sizes for activities the app does not own (e.g. a library's album screen). */
public class ExternalAdaptManager {

    private final Map<String, ExternalAdaptInfo> infos = new HashMap<>();

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> activityClass,
                                                                           ExternalAdaptInfo info) {
        infos.put(activityClass.getCanonicalName(), info);
        return this;
    }

    /** The design size given for this activity class, or null. */
    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> activityClass) {
        return infos.get(activityClass.getCanonicalName());
    }
}
