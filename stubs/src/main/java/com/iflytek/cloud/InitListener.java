/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no synthesis; spoken text goes to the log. */
package com.iflytek.cloud;

/**
 * Told when the synthesizer is ready (code ErrorCode.SUCCESS).
 */
public interface InitListener {
    void onInit(int code);
}
