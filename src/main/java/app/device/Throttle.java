/*
 * Rate-limits an action to one pass per 5000 ms. allowRequest returns true and records the time
 * when at least 5 seconds have passed since the last pass, and false otherwise. lastCheck is
 * static, so every Throttle, including the one the enum singleton holds, shares one window.
 */
package app.device;

public class Throttle {

    public static long lastCheck; // 上次检查时间

    public String key;
    public String value = null;

    public Throttle() {
    }

    public enum ThrottleSingleton {
        INSTANCE;

        public Throttle throttle;

        ThrottleSingleton() {
            this.throttle = new Throttle();
        }
    }

    /**
     * 限流
     */
    public final boolean allowRequest() {
        boolean isValid = false;
        long now = System.currentTimeMillis();
        // For example, after a pass at 10000 ms, a call at 14999 fails and one at 15000 passes.
        // Failed calls do not move the window.
        if (now - lastCheck < 5000) {
            // 获取失败
            isValid = false;
        } else {
            // 获取成功
            isValid = true;
            // 重设last时间
            lastCheck = now;
        }

        return isValid;
    }
}
