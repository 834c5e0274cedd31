/*
 * Marker interface with no methods; InitPermissionHandler implements it.
 */
package app.device;

public interface InitCallback {
}
