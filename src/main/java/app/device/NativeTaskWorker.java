/*
 * A thread whose run body is native code. The name, value and callback it carries are final fields
 * set once by the constructor.
 */
package app.device;

public final class NativeTaskWorker extends Thread {
    public final String name;
    public final String value;
    public final NativeCallback callback;

    public NativeTaskWorker(String name, String value, NativeCallback callback) {
        this.name = name;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public native void run();
}
