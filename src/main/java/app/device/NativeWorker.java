/*
 * A thread with a native run body, carrying a final name and callback set by the constructor.
 */
package app.device;

public final class NativeWorker extends Thread {
    public final String name;
    public final NativeCallback callback;

    public NativeWorker(String name, NativeCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    @Override
    public native void run();
}
