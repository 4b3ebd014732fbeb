/*
 * Serves reading-screen data from network results that come back through the NetWorkListener
 * callbacks, where the request id chooses the parser. Banner responses are parsed with Gson, and
 * their image URLs are appended to setBannerImages. loadBookBannerData passes that list to its
 * listener as it stands at call time.
 */
package com.prinenix.laoweiread.mvpmodle;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.bean.ReadBookBanner;
import com.prinenix.laoweiread.bean.ReadBookFenLei;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadBookModle implements IReadBookModle, NetWorkListener {
    private List<String> setBannerImages = new ArrayList<>();
    private ReadBookFenLei readBookFenLei;
    private List<String> fenleis;
    private ReadBookBanner readBookBanner;

    @Override
    public void loadBookBannerData(OnLoadListener listener) {
        // Completes at once with the field's own list, so the listener sees only URLs that earlier
        // banner responses have already added.
        listener.onComplete(setBannerImages);
    }

    @Override
    public void loadBookFenLei(OnLoadListener listener) {
    }




    private void loadBanner() {
        okHttpModel.get(ApiUrl.readBookBannerUrl, null, 100002, this);
    }

    private void loadDataFenlei() {

        okHttpModel.get(ApiUrl.readBookFenLeiUrl, null, 100001, this);

    }




    @Override
    public void onSucceed(String result, int ids, CommonalityModel data) {

        // Ids match those passed to okHttpModel.get: 100002 is the banner request, and any other
        // id, including 100001, passes through without effect.
        switch (ids) {
            case 100002:
                readBookBanner = GsonUtils.fromJson(result, ReadBookBanner.class);
                // A null parse result or a null data list adds nothing to the list.
                if (readBookBanner != null && readBookBanner.getData() != null)

                    for (ReadBookBanner.Data i : readBookBanner.getData()) {

                        LogcatUtils.i("", " i.image.url  " + i.image.url);
                        // The list is never cleared, so each repeated banner response appends its
                        // URLs after the earlier ones.
                        setBannerImages.add(i.image.url);
                    }

                break;
        }


    }

    @Override
    public void onFail(CommonalityModel data) {
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {

    }
}
