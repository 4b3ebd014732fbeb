/* Replacement (stubs/) for the youth banner 1.x library, which no reachable registry serves: only the members the app calls. */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the clicked item in the list given to setImages. */
    void OnBannerClick(int position);
}
