/*
 * Share outcome codes sent to Flutter in the code field; ShareManager sends SUCCESS, ERROR and
 * CANCEL but never START.
 */
package com.mirotix.wjs.share;

public enum ShareStatus {
  START(0), // 开始分享
  SUCCESS(1), // 成功
  ERROR(2), // 失败
  CANCEL(3), // 取消
  ;

  int code;

  ShareStatus(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
