/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): no QQ behind it; shares report success. */
package com.tencent.tauth;

/**
 * Result of a QQ call.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
