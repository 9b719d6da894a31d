/*
 * Carries the failure text, plus the exception when one caused it.
 */
package app.network.error;

/**
 * A request that got no body: an HTTP status other than 2xx, or an I/O failure.
 */
public class RequestError extends Exception {
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
