/*
 * Shows a server message in a popup anchored to a FrameLayout. fetchAndShow looks up the message
 * endpoint and, when one is configured, starts ShowPopupThread with this instance; displayPopup
 * then inflates the layout, sizes it to the screen and shows it near the anchor's top-right. Each
 * display replaces the stored PopupWindow.
 */
package app.message;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.main.AppConfig;
import app.main.DebugLog;

import com.brstudio.sistemar.R;

import ui.focus.FocusScale;

public class MessagePopup {
    public static final String TAG = "BSMsg";

    public FrameLayout anchorView;
    public PopupWindow popupWindow;

    public MessagePopup(FrameLayout parentView) {
        anchorView = parentView;
    }

    public void fetchAndShow(Context context) {
        String url = LoginManager.getEndpointUrl(LoginManager.Endpoint.MESSAGE);

        // A blank endpoint skips the fetch, so no thread starts and no popup appears.
        if(!url.equals(""))
            new ShowPopupThread(this, url, context).start();
    }

    /**
     * Static accessors let code holding only an instance reach the current window or trigger
     * display.
     */
    public static PopupWindow getPopupWindow(MessagePopup instance) {
        return instance.popupWindow;
    }

    public static void showPopup(MessagePopup instance, String msgStr, Context context) {
        instance.displayPopup(msgStr, context);
    }

    public final void displayPopup(String msgStr, Context context) {
        View contentView = View.inflate(context, R.layout.layout_bsmessage1, null);
        // Width is 530/1920 of the screen in integer math: a 1280-pixel-wide screen gives
        // 1280*530/1920 = 353.
        int dimenX = AppConfig.screenWidth * 530 / 1920;

        DebugLog.log("");
        String dimenMessage = "dimenX: "+dimenX;

        FocusScale.apply(contentView, 3, 2);
        popupWindow = new PopupWindow(contentView, dimenX, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView bodyTextView = popupWindow.getContentView().findViewById(R.id.message_body);
        TextView titleTextView = popupWindow.getContentView().findViewById(R.id.message_title);
        // Sizes are set in raw pixels after FocusScale scaling, so text follows the same scale as
        // the rest of the layout.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FocusScale.scaleSize(30));
        bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FocusScale.scaleSize(28));
        bodyTextView.setText(msgStr);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        final int[] rootLoc = new int[2];
        anchorView.getLocationOnScreen(rootLoc);
        // Placed against the anchor's top-right corner, offset 20 pixels horizontally and 60
        // vertically.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,20,60);
    }

}
