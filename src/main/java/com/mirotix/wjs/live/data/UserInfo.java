/*
 * Public-field user record; toString labels it TXUserInfo and prints avatarUrl under the key
 * avatarURL.
 */
package com.mirotix.wjs.live.data;

public class UserInfo {
	public String userId;
	public String userName;
	public String avatarUrl;

	@Override
	public String toString() {
		return "TXUserInfo{" +
				"userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", avatarURL='" + avatarUrl + '\'' +
				'}';
	}
}
