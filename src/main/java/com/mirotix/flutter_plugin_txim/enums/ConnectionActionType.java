/*
 * Each constant carries an explicit integer from 0 through 5, so renaming or reordering constants
 * leaves the codes sent unchanged.
 */
package com.mirotix.flutter_plugin_txim.enums;

/**
 * 连接状态变化的类型，getValue() 为发给 Dart 的值
 */
public enum ConnectionActionType {
    onConnecting(0),
    onConnectSuccess(1),
    onConnectFailed(2),
    onKickedOffline(3),
    onUserSigExpired(4),
    onSelfInfoUpdated(5);

    private final int value;

    ConnectionActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
