/*
 * Names the two player modes; code 0 matches the videoMode that VideoPlatformView maps to the
 * control-free view.
 */
package com.mirotix.flutter_yn_super_player.common;

public enum ViewMode {
    /** 无控制栏*/
    empty(0),
    /** 标准模式*/
    standard(1);

    int code;

    ViewMode(int code) {
        this.code=code;
    }
}
