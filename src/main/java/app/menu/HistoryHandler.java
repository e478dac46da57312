/*
 * Refreshes the history fragment's lists for every message, whatever its what code, on the looper
 * given at construction.
 */
package app.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Refreshes the history lists on any message. */
public class HistoryHandler extends Handler {
    public final HistoryFragment fragment;

    public HistoryHandler(HistoryFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.refreshHistoryLists();
    }
}
