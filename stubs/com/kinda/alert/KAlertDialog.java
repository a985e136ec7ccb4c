// Stand-in for the KAlertDialog library, which no registry here serves: an AppCompat alert dialog
// with a type (its icon, or a spinner for PROGRESS_TYPE), a title, a content text and confirm and
// cancel buttons that call their OnSweetClickListener.
package com.kinda.alert;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class KAlertDialog extends AlertDialog {
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public interface OnSweetClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context, int alertType) {
        super(context);
        if (alertType == PROGRESS_TYPE) {
            setView(new ProgressBar(context));
        } else {
            setIcon(alertType == SUCCESS_TYPE ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        }
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> onButton(confirmListener));
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> onButton(cancelListener));
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Here the AlertDialog closes after every button click, with or without a listener, unlike
     * KAlertDialog, which keeps the dialog open when a listener is set and dismisses it only when
     * none is.
     */
    private void onButton(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Closes at once here, without the library's exit animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
