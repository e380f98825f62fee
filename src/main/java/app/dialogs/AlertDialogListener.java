package app.dialogs;

/**
 * Button callbacks of an OviaAlertDialog. onNegativeClick does nothing unless overridden.
 */
public interface AlertDialogListener {

    void onPositiveClick();

    default void onNegativeClick() {
    }
}
