/*
 * Model contract for the reading screen: each load method hands a list of strings to the given
 * OnLoadListener.
 */
package com.prinenix.laoweiread.mvpmodle;

import java.util.List;

public interface IReadBookModle {
    public interface OnLoadListener {
        public void onComplete(List<String> data);
    }

    public void loadBookBannerData(IReadBookModle.OnLoadListener listener);
    public void loadBookFenLei(IReadBookModle.OnLoadListener listener);
}
