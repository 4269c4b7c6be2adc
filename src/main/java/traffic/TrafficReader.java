package traffic;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class TrafficReader {

    private static long lastSent = -1;
    private static long lastReceived = -1;

    // Bytes sent and received since the last call; the first call counts from the totals it finds.
    public static synchronized List<Long> readDelta() {
        long sent = TrafficStats.getTotalTxBytes();
        long received = TrafficStats.getTotalRxBytes();
        List<Long> delta = new ArrayList<>();
        // Deltas come from device-wide totals, so 10000 and then 10600 sent gives 600. The list
        // order is sent, then received.
        delta.add(lastSent < 0 ? 0 : sent - lastSent);
        delta.add(lastReceived < 0 ? 0 : received - lastReceived);
        lastSent = sent;
        lastReceived = received;
        return delta;
    }
}
