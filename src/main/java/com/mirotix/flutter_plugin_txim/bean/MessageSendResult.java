/*
 * A send result that adds the sent message, null until assigned.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class MessageSendResult extends TxImResultData{
    public MessageSendResult(int code, String desc) {
        super(code, desc);
    }

    public BaseReceiveMessage data;
}
