/*
 * Marker interface; it declares no methods for implementers to provide.
 */
package app.device;

public interface NativeCallback {
}
