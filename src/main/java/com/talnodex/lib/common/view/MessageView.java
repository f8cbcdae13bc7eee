/*
 * Lets a screen be told to show an error message and to close itself.
 */
package com.talnodex.lib.common.view;

public interface MessageView {
    void showError(String message);
    void finish();
}
