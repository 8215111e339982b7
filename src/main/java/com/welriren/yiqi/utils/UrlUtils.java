/*
 * Empty class with no fields or methods.
 */
package com.welriren.yiqi.utils;

public class UrlUtils {

}
