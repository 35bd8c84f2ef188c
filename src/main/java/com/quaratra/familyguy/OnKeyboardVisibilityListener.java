/*
 * Callback told whether the on-screen keyboard has become visible or hidden.
 */
package com.quaratra.familyguy;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);

}
