/*
 * Result of one queued request; a timeout ends in onFailure.
 */
package app.ble.request.callback;

public interface RequestCallback {
    void onSuccess();

    void onFailure();
}
