/* Replacement (stubs/) for the app's backend server, which can't be had here. */
package com.prinenix.laoweiread.stubserver;

class MallApi {
    static void register(StubServer s) {
    }
}
