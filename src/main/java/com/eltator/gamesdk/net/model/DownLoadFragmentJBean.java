package com.eltator.gamesdk.net.model;

/**
 * 下载列表返回
 */
public class DownLoadFragmentJBean extends BaseData {
}
