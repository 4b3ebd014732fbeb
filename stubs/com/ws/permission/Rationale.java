/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

/** Handed to a RationaleListener: resume() goes on with the request. */
public interface Rationale {

    void resume();
}
