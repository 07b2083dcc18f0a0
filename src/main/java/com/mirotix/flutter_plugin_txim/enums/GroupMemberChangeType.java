/*
 * `onAdd`, `onLeave` and `onDismissed` map to 0, 1 and 2; the codes are explicit, so reordering
 * keeps them.
 */
package com.mirotix.flutter_plugin_txim.enums;

/**
 * 群成员变化的类型，getValue() 为发给 Dart 的值
 */
public enum GroupMemberChangeType {
    onAdd(0),
    onLeave(1),
    onDismissed(2);

    private final int value;

    GroupMemberChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
