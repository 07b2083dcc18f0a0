/*
 * Holds DEFAULT_SIZE, which the shorter loadMedia uses as both page limit and page size.
 */
package com.mirotix.flutterpluginimagepicker.core;

/**
 * 缩略图配置
 */
public class ThumbnailConfig {


    public static final int DEFAULT_SIZE = 60;
}
