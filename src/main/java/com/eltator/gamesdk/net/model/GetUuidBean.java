/*
 * Response that lists the saved accounts as LoginInfo records in data.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 服务器保存的本设备登录过的账号 (do=getuuid)
 */
public class GetUuidBean extends BaseData {

    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
