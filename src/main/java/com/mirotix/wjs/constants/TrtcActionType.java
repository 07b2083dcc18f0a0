/*
 * getValue reads the stored number, not ordinal(), so reordering these constants keeps the numbers
 * Dart sees.
 */
package com.mirotix.wjs.constants;

/**
 * 推拉流事件的类型，getValue() 为发给 Dart 的 type
 */
public enum TrtcActionType {
    pullPlayStatus(0),
    pushPlayStatus(1),
    userInOutRoom(2),
    userVideoAvailable(3),
    userAudioAvailable(4),
    screenSharing(5),
    windowSmallSwitchBig(6);

    private final int value;

    TrtcActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
