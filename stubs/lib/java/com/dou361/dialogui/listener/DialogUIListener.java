// Stand-in for DialogUI's DialogUIListener (com.dou361.dialogui): told which alert button was
// tapped; closing the alert is left to it (DialogUIUtils.dismiss).
package com.dou361.dialogui.listener;

public interface DialogUIListener {
    void onPositive();

    void onNegative();
}
