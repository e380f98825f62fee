/*
 * Shows a platform AlertDialog whose title, message and two optional buttons are chosen through
 * the nested builder. build() turns the builder's choices into an argument bundle plus the two
 * listener fields. onCreateDialog reads that bundle each time the dialog is made and adds a button
 * only for a non-null text. A button click stores its which-code in closedBy and then calls the
 * matching AlertDialogListener method, and onDismiss later hands closedBy to the OnCloseListener.
 * onCreateDialog uses requireArguments, so an instance shown without build() or setArguments
 * fails.
 */
package com.britezo.ovia.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.AlertDialogListener;

/**
 * A title, a message and up to two buttons. Texts travel in the arguments; the listeners are kept
 * only in fields, so after the fragment is recreated a click only closes the dialog.
 */
public class OviaAlertDialog extends DialogFragment {

    /**
     * Bundle keys written by AlertDialogBuilder.build() and read in onCreateDialog; both sides
     * must use the same constant.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    private AlertDialogListener listener;
    private OnCloseListener closeListener;
    // The button that closed the dialog, 0 when it was closed another way.
    private int closedBy;

    /**
     * Called when the dialog is gone, with the button that closed it (DialogInterface.BUTTON_*)
     * or 0.
     */
    public interface OnCloseListener {
        void onClose(int action);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MESSAGE));
        // With both texts null the dialog has no buttons, so it can only be cancelled, which
        // reports 0.
        String positive = args.getString(ARG_POSITIVE);
        if (positive != null) {
            // closedBy is set before the listener runs, and AlertDialog dismisses itself after a
            // button click, so onDismiss then reports this button's code.
            builder.setPositiveButton(positive, (dialog, which) -> {
                closedBy = which;
                if (listener != null) {
                    listener.onPositiveClick();
                }
            });
        }
        // setNegativeButton(null) and hideNegativeButton() both leave this null, so only the
        // positive button is added.
        String negative = args.getString(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                closedBy = which;
                if (listener != null) {
                    listener.onNegativeClick();
                }
            });
        }
        return builder.create();
    }

    /**
     * Runs for button clicks and cancels alike; closedBy keeps its initial 0 unless a button
     * handler ran first.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            closeListener.onClose(closedBy);
        }
    }

    /**
     * The fixed tag lets the shown dialog be found again with
     * findFragmentByTag("OviaAlertDialog").
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "OviaAlertDialog");
    }

    /**
     * Starts with OK and Cancel; setNegativeButton/setPositiveButton replace them and
     * hideNegativeButton leaves only the positive one.
     */
    public static class AlertDialogBuilder {

        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Both flags start true, so a builder with no button calls gives OK and Cancel; each
         * button setter clears its flag so its own text, even null, is used instead.
         */
        private boolean defaultPositive = true;
        private boolean defaultNegative = true;
        private AlertDialogListener listener;
        private OnCloseListener closeListener;

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text) {
            this.positiveText = text;
            this.defaultPositive = false;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text) {
            this.negativeText = text;
            this.defaultNegative = false;
            return this;
        }

        public AlertDialogBuilder hideNegativeButton() {
            this.negativeText = null;
            this.defaultNegative = false;
            return this;
        }

        /**
         * Undoes earlier button calls: custom texts are dropped and both defaults come back.
         */
        public AlertDialogBuilder setDefaultButtons() {
            this.positiveText = null;
            this.negativeText = null;
            this.defaultPositive = true;
            this.defaultNegative = true;
            return this;
        }

        public AlertDialogBuilder setListener(AlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialogBuilder setOnCloseListener(OnCloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public OviaAlertDialog build() {
            OviaAlertDialog dialog = new OviaAlertDialog();
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            // Default texts are read from the framework when the dialog is built.
            args.putString(ARG_POSITIVE, defaultPositive
                    ? android.content.res.Resources.getSystem().getString(android.R.string.ok)
                    : positiveText);
            // Resources.getSystem() holds only framework resources in the system configuration, so
            // both default labels follow the device language rather than any app-level locale.
            args.putString(ARG_NEGATIVE, defaultNegative
                    ? android.content.res.Resources.getSystem().getString(android.R.string.cancel)
                    : negativeText);
            dialog.setArguments(args);
            // The listeners go into fields, not into the bundle, and the dialog null-checks them
            // on each click and dismiss.
            dialog.listener = listener;
            dialog.closeListener = closeListener;
            return dialog;
        }
    }
}
