package data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The last minute of traffic, one entry a second, oldest first.
public class TrafficHistory {

    public static final int WINDOW = 60;

    public static boolean initialized;
    public static List<Long> uploads;
    public static List<Long> downloads;

    /**
     * Both lists start as 60 zeros, so a full window exists before the first sample. Calling this
     * again resets them.
     */
    public static void init() {
        uploads = new ArrayList<>(Collections.nCopies(WINDOW, 0L));
        downloads = new ArrayList<>(Collections.nCopies(WINDOW, 0L));
        initialized = true;
    }
}
