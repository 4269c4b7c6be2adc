/*
 * Lazily created process-wide singleton whose one counter accumulates uploaded and downloaded
 * bytes. getInstance and both adders are synchronized; the totals are plain public fields.
 */
package data;

public class TrafficMonitor {

    public static class TrafficCounter {
        public long uploaded;
        public long downloaded;

        public synchronized void addUpload(long bytes) {
            uploaded += bytes;
        }

        public synchronized void addDownload(long bytes) {
            downloaded += bytes;
        }
    }

    private static TrafficMonitor instance;

    public final TrafficCounter counter = new TrafficCounter();

    public static synchronized TrafficMonitor getInstance() {
        if (instance == null) {
            instance = new TrafficMonitor();
        }
        return instance;
    }
}
