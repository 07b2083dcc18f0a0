// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// offline push settings of a send; this server pushes nothing offline.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
