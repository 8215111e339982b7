/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no synthesis; spoken text goes to the log. */
package com.iflytek.cloud;

/**
 * Error of a speech session (the stand-in never reports one).
 */
public class SpeechError {
}
