/*
 * Holds fixed version, source tag and server endpoint strings as shared static constants.
 */
package com.solririo.utils;

public class GlobalConst {
    public static final String VERSION= "1.8.0";
    public static final String SOURCE= "newsanguo_android_newsg-gpgl_20240926";
    public static final String SERVER= "http://203.0.113.10:5050/check";
}
