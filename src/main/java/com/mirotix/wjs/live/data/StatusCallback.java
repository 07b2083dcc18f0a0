/*
 * Single-method callback delivering only a status code and a message.
 */
package com.mirotix.wjs.live.data;

public interface StatusCallback {
	void onResult(int status, String msg);
}
