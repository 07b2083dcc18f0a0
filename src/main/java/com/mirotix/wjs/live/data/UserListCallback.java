/*
 * Single-method callback delivering a status code, a message and a list of UserInfo.
 */
package com.mirotix.wjs.live.data;

import java.util.List;

public interface UserListCallback {
	void onResult(int status, String msg, List<UserInfo> userInfos);
}
