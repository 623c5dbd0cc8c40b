/*
 * Wraps one String flag, set once in the constructor and returned as is by getRead.
 */
package com.eltator.mobile.eventbus;

/**
 * 公告红点事件：read "0" 表示公告已读状态有变化
 */
public class RedPointShowEvent {
    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
