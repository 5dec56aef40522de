/*
 * Consent of one type: never set, granted or denied.
 */
package app.dispatch;

public enum ConsentState {
    UNINITIALIZED,
    GRANTED,
    DENIED
}
