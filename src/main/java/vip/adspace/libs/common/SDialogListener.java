package vip.adspace.libs.common;

/**
 * Result of a dialog: the object it hands back, the index of the action and its text.
 */
public interface SDialogListener {
    void onAction(Object object, int index, String text);
}
