/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): no QQ behind it; shares report success. */
package com.tencent.tauth;

/**
 * Error of a QQ call.
 */
public class UiError {
    public String errorMessage;
}
