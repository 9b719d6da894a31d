/*
 * Request.run calls exactly one of these per run.
 */
package app.network.listener;

import app.network.error.RequestError;

/**
 * Receives the outcome of a request on the main thread.
 */
public interface ResponseListener {
    void onResponse(String body);

    void onError(RequestError error);
}
