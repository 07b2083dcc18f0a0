/*
 * `onNew` maps to 0 and `onChanged` to 1; the codes are explicit, so reordering keeps them.
 */
package com.mirotix.flutter_plugin_txim.enums;

/**
 * 会话变化的类型，getValue() 为发给 Dart 的值
 */
public enum ConversationChangeType {
    onNew(0),
    onChanged(1);

    private final int value;

    ConversationChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
