// Small working replacement for the SimpleDialog library, which no registry serves: a title, a
// content text and a confirm and a cancel button, built on Android's AlertDialog. A button calls
// its BtnCallback and leaves closing the dialog to it.
package com.brouding.simpledialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SimpleDialog extends AlertDialog {

    public enum BtnAction {POSITIVE, NEGATIVE}

    public interface BtnCallback {
        void onClick(SimpleDialog dialog, BtnAction which);
    }

    private final Builder builder;

    private SimpleDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        content.setGravity(builder.gravity);
        content.setPadding(48, 24, 48, 0);
        setView(content);
        setCancelable(builder.cancelable);
        setButton(BUTTON_POSITIVE, builder.confirmText, (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, builder.cancelText, (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        bind(getButton(BUTTON_POSITIVE), builder.confirmTextColor, builder.onConfirm, BtnAction.POSITIVE);
        bind(getButton(BUTTON_NEGATIVE), builder.cancelTextColor, builder.onCancel, BtnAction.NEGATIVE);
    }

    // Replaces AlertDialog's own click handling, which would close the dialog by itself.
    private void bind(Button button, String color, final BtnCallback callback, final BtnAction action) {
        button.setTextColor(Color.parseColor(color));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick(SimpleDialog.this, action);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String title, content, confirmText, confirmTextColor, cancelText, cancelTextColor;
        private int gravity;
        private boolean cancelable;
        private BtnCallback onConfirm, onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content, int gravity) {
            this.content = content;
            this.gravity = gravity;
            return this;
        }

        public Builder setBtnConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setBtnConfirmTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder setBtnCancelText(String text) {
            cancelText = text;
            return this;
        }

        // The callers' second argument changes nothing in this replacement.
        public Builder setBtnCancelText(String text, boolean flag) {
            return setBtnCancelText(text);
        }

        public Builder setBtnCancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onConfirm(BtnCallback callback) {
            onConfirm = callback;
            return this;
        }

        public Builder onCancel(BtnCallback callback) {
            onCancel = callback;
            return this;
        }

        public SimpleDialog show() {
            SimpleDialog dialog = new SimpleDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
