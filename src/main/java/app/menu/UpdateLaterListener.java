/*
 * Handles a dialog button by dismissing the dialog it belongs to, whatever the button was, and
 * does nothing more on the click.
 */
package app.menu;

import android.content.DialogInterface;

/** Closes the dialog. */
public class UpdateLaterListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;

    public UpdateLaterListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
