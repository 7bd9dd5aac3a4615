/* Stand-in for the Tencent QQ open SDK (see Tencent): the listener that receives a QQ request's outcome. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    default void onError(UiError error) {
    }

    default void onCancel() {
    }
}
