// Stand-in for the ZXingLite scanner's result callback, under its shrunk name.
package com.king.zxing;

public interface s {
    /** The decoded text; true when the callback took it. */
    boolean onResultCallback(String result);
}
