/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.mirotix.flutterpluginimagepicker.bean;

public class LoadMediaData {
}
