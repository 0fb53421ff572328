/*
 * A one-int callback; the keyboard layout passes keyboard heights through it.
 */
package com.selnotro.atwork.listener;

public interface IntCallback {

    void onKeyboardHeightChanged(int value);
}
