/*
 * Creates a payment order on the server. getOrder gathers the logged-in username and the fields of
 * a TWPayParams into a POST to the order URL, shows a progress dialog on the given activity, and
 * reports back through OrderCallback. On success the callback gets the parsed TWOrder plus the
 * extension string from its data; on any request error the code and message are passed straight
 * through.
 */
package com.eltator.game.sdk.order;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 下单工具类
 */
public class TWOrderUtils {

    private static TWOrderUtils defaultInstance;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static TWOrderUtils getdefault() {
        if (defaultInstance == null) {
            defaultInstance = new TWOrderUtils();
        }
        return defaultInstance;
    }

    /**
     * 向服务器下单，成功后回调订单及订单扩展信息
     */
    public void getOrder(Activity activity, TWPayParams params, final OrderCallback callback) {
        // With no logged-in user, an empty username is sent instead of failing.
        String username = TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getUsername();
        String extension = "";
        try {
            //CP透传参数，json需编码后提交
            if (params.getExtension() != null) {
                // joinParams writes values into the k=v&k=v string without encoding them, so raw
                // JSON containing & or = would split into extra parameters; a null extension
                // leaves the empty string.
                extension = URLEncoder.encode(params.getExtension(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so in practice this branch is not reached, and extension
            // would stay empty if it were.
            e.printStackTrace();
        }
        // rolelevel, paymoney and buynum are turned into text with + ""; for example, a price of
        // 600 is sent as "600".
        TwHttpUtils.getInstance().post().url(BaseService.ORDER_URL).isShowprogressDia(true, activity)
                .addParams("username", username)
                .addParams("serverid", params.getServerId())
                .addParams("servername", params.getServerName())
                .addParams("roleid", params.getRoleId())
                .addParams("rolename", params.getRoleName())
                .addParams("rolelevel", params.getRoleLevel() + "")
                .addParams("vip", params.getVip())
                .addParams("productid", params.getProductId())
                .addParams("productname", params.getProductName())
                .addParams("productdesc", params.getProductDesc())
                .addParams("paymoney", params.getPrice() + "")
                .addParams("buynum", params.getBuyNum() + "")
                .addParams("extension", extension)
                .build().execute(new Callback<TWOrder>(TWOrder.class) {
            @Override
            protected void onNext(TWOrder order) {
                callback.getOrderSuccess(order, order.getData().getExtension());
            }

            @Override
            protected void onError(int code, String msg) {
                callback.getOrderFail(code, msg);
            }
        });
    }

    public interface OrderCallback {
        void getOrderSuccess(TWOrder order, String extension);

        void getOrderFail(int code, String msg);
    }
}
