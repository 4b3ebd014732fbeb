package com.prinenix.laoweiread.download;

import com.google.gson.Gson;
import com.prinenix.laoweiread.bean.BusinessInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of download records (downloading, downloaded or the downloaded play list), stored in
 * the disk cache as JSON.
 */
public class NewMyBusinessInfo {

    public List<BusinessInfoBean> businessInfoBeans = new ArrayList<>();

    /** This list as JSON, the form in which it is stored and read back with Gson. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
