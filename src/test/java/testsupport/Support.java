package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: the JavaScript the game was told, and waiting for work on other threads. */
public final class Support {
    private Support() {
    }

    /** Every script evaluated so far through the engine stand-in, in order. */
    public static List<String> js() {
        // Every entry under the bridge's log tag since the log was last cleared, oldest first.
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Runs the main looper until the condition holds (work on other threads posts to it); 10 s at most. */
    public static void until(BooleanSupplier condition) {
        // Wall-clock time, since work on other threads does not follow the paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted work first, so a result posted from another thread can meet the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                // Gives other threads time to make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
