/*
 * Single callback for when a requested permission has been granted.
 */
package app.device;

public interface PermissionResultListener {
    void onPermissionGranted();
}
