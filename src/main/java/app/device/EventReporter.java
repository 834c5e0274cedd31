/*
 * Singleton that passes an event report to Reporter.a, turning the event id into text and putting
 * it third.
 */
package app.device;

public class EventReporter {

    public static enum ReporterHolder {
        INSTANCE;
        public EventReporter reporter = new EventReporter();

        private ReporterHolder() {
        }
    }

    public void report(String openId, String gameId, int eventId, String param1, String param2) {
        Reporter.a(param1, param2, String.valueOf(eventId), openId, gameId);
    }
}
