/* Stand-in for the Shanyan one-key login SDK (see OneKeyLoginManager): callback with a result code and a message. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
