/*
 * Callbacks for VolleyUtils: the body text on success, a short message on failure.
 */
package com.obtetix.itv.interfaces;

public interface VolleyResponseListener {
    void onError(String message);

    void onResponse(Object response);
}
