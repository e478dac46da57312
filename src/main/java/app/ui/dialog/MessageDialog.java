/*
 * Holds the dialog's settings in public fields and turns them into a title-less Dialog in create,
 * which also exposes the inflated buttons and the progress bar. The fields are read once, when
 * create runs, so set them before calling it. Later changes to them do not reach a dialog already
 * made.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brstudio.sistemar.R;

/** A dialog with a title, a message, an optional icon, a progress bar and up to two buttons;
 * a button calls its listener and leaves closing the dialog to it. */
public class MessageDialog {
    public final Context context;
    public String title = "";
    public String message = "";
    /**
     * 0 means no icon, and the icon view is then hidden instead of left empty.
     */
    public int icon = 0;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * After create, defaultButton, confirmButton and downloadButton all point to the one positive
     * button. These fields and the others below stay null until create runs.
     */
    public Button defaultButton;
    public Button confirmButton;
    public Button downloadButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public Dialog create() {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because a window feature can only be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        ImageView iconView = view.findViewById(R.id.dialog_icon);
        iconView.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        progressBar = view.findViewById(R.id.dialog_progress);
        defaultButton = confirmButton = downloadButton = view.findViewById(R.id.dialog_positive);
        cancelButton = view.findViewById(R.id.dialog_negative);
        // The positive button reports BUTTON_POSITIVE and the cancel button reports
        // BUTTON_NEGATIVE to its listener.
        bind(dialog, confirmButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bind(dialog, cancelButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setContentView(view);
        return dialog;
    }

    private static void bind(final Dialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        // A null text hides the button, so a dialog with only positiveText set shows a single
        // button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // The listener gets this dialog and the button's constant, the same arguments an
        // AlertDialog listener would get.
        button.setOnClickListener(v -> listener.onClick(dialog, which));
    }
}
