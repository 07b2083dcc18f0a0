/*
 * Declares an empty public class in the display package, with no fields, constructors beyond the
 * default, or methods.
 */
package com.mirotix.wjs.common.display;

public class OrientationDefaults {

}
