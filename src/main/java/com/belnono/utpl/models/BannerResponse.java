package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for the banner list; version -1 means no version (an error answer).
 */
public class BannerResponse implements Serializable {

    int version;

    List<Banner> bannerList;

    public BannerResponse(int version, List<Banner> bannerList) {
        this.version = version;
        this.bannerList = bannerList;
    }

    public int getVersion() {
        return version;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }
}
