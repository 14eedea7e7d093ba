// Stand-in for DialogUI's DialogUIUtils (com.dou361.dialogui): alerts and custom-view dialogs as
// Android AlertDialogs. Alert buttons call the DialogUIListener and do not close the alert:
// dismiss() closes the last dialog shown, dismiss(dialog) a given one.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dou361.dialogui.listener.DialogUIListener;

public class DialogUIUtils {
    private static Dialog last;

    /** A dialog built and not yet shown. */
    public static class Built {
        private final AlertDialog dialog;
        private final DialogUIListener listener;

        Built(AlertDialog dialog, DialogUIListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        public Dialog show() {
            dialog.show();
            last = dialog;
            if (listener != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPositive();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNegative();
                    }
                });
            }
            return dialog;
        }
    }

    public static Built showAlert(Context context, CharSequence title, CharSequence msg, boolean cancelable,
                                  boolean outsideTouchable, DialogUIListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new Built(dialog, listener);
    }

    public static Built showAlertHorizontal(Context context, CharSequence title, CharSequence msg, boolean cancelable,
                                            boolean outsideTouchable, DialogUIListener listener) {
        // This stub builds the same dialog as showAlert and does not give the buttons a separate
        // horizontal layout.
        return showAlert(context, title, msg, cancelable, outsideTouchable, listener);
    }

    public static Built showCustomAlert(Context context, View contentView) {
        return new Built(new AlertDialog.Builder(context).setView(contentView).create(), null);
    }

    public static void dismiss() {
        dismiss(last);
    }

    public static void dismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dialog == last) {
            last = null;
        }
    }
}
