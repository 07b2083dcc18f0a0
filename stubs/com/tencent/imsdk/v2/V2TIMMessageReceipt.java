// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a C2C read receipt.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
