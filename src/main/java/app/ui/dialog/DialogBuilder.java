/*
 * Builds, but does not show, a confirm dialog for a restricted channel. confirmListener is read
 * when build runs, so set it first. Both buttons close the dialog, and with a null confirmListener
 * OK only closes it.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brstudio.sistemar.R;

/** Asks before a restricted channel plays; the confirm listener hears the yes. */
public class DialogBuilder {
    public final Context context;
    public DialogInterface.OnClickListener confirmListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.restricted_channel)
                .setMessage(R.string.restricted_confirm)
                .setPositiveButton(R.string.ok, confirmListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
