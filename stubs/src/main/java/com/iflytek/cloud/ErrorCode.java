/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no synthesis; spoken text goes to the log. */
package com.iflytek.cloud;

/**
 * Result codes.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
