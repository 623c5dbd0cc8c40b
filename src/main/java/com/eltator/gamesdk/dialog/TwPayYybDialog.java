package com.eltator.gamesdk.dialog;

/**
 * 渠道56的支付弹框，与TwPayDialog相同
 */
public class TwPayYybDialog extends TwPayDialog {
}
