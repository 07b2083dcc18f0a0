/*
 * Single-method callback delivering a status code, a message and a list of RoomInfo.
 */
package com.mirotix.wjs.live.data;

import java.util.List;

public interface RoomListCallback {
	void onResult(int status, String msg, List<RoomInfo> roomInfos);
}
