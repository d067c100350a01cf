/*
 * Lets callers react when a permission explanation snackbar closes without its action being
 * tapped.
 */
package com.lanlarix.vr.permissions;

public interface SnackBarDismissedCallback {

    public void onDismissedSnackbar();

}
