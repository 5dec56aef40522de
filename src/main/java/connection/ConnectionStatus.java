/*
 * Immutable holder of one integer status code.
 */
package connection;

/** Why a service connection was lost or failed. */
public final class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
