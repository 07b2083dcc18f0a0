// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// the outcome of a call with no value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
