/*
 * Gift pack list response; each element of data is a GiftDatas.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 礼包列表 (do=gamecode)
 */
public class GiftFragmentJBean extends BaseData {

    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
