/*
 * Chooses which MediaStore collection and projection MediaLoader queries; only Video changes the
 * loader's behavior.
 */
package com.mirotix.flutterpluginimagepicker.core;

public enum MediaType {
    Image,
    Video,
}
