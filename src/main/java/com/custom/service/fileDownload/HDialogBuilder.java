/*
 * Fluent wrapper around an AppCompat AlertDialog.Builder for a titled dialog with a custom view
 * and one negative button. The title and view go straight into the builder. The button text and
 * click listener are only stored, and show then builds and displays the dialog with them.
 * isShowing and dismiss act on the dialog that show created.
 */
package com.custom.service.fileDownload;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class HDialogBuilder {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String nBtnText;
    private View.OnClickListener nBtnClickListener;

    public HDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public HDialogBuilder setCustomView(View view) {
        builder.setView(view);
        return this;
    }

    public HDialogBuilder title(String title) {
        builder.setTitle(title);
        return this;
    }

    public HDialogBuilder nBtnText(String text) {
        nBtnText = text;
        return this;
    }

    public HDialogBuilder nBtnClickListener(View.OnClickListener listener) {
        nBtnClickListener = listener;
        return this;
    }

    public HDialogBuilder show() {
        // The button gets no dialog listener here. Its own click listener is set only after
        // showing, because the button does not exist before the dialog is shown.
        builder.setNegativeButton(nBtnText, null);
        dialog = builder.show();
        // The listener decides when the dialog goes away
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(nBtnClickListener);
        return this;
    }

    public boolean isShowing() {
        // Before show, dialog is null, and this reports false.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Requires show to have run first, since dialog stays null until then.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
