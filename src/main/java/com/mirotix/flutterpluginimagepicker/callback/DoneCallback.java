/*
 * A single-method listener that takes no arguments and returns nothing.
 */
package com.mirotix.flutterpluginimagepicker.callback;

public interface DoneCallback {

    void onDone();
}
