/*
 * One page of conversations. nextSeq, data and isFinished keep their defaults (0, null and false)
 * until they are set after construction.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

public class TxImResultConversation extends TxImResultData{

    //分页拉取标志
    public long nextSeq;
    //会话列表
    public List<TxImConversationData> data;
    //是否已拉取完
    public boolean isFinished;

    public TxImResultConversation(int code, String desc) {
        super(code, desc);
    }
}
