/*
 * Callback contract whose implementers receive one of two outcomes: onOk with a boolean flag, or
 * onCancel with none.
 */
package com.lannovex.pdftools;

public interface TwoButtonDialogListener {
    void onOk(boolean isClosed);
    void onCancel();
}
