package app.list;

import android.content.Context;

import app.main.AppConstants;

/** A channel list of one of the menus. */
public abstract class BaseChannelAdapter extends SelectableAdapter {
    /**
     * Which menu this list belongs to; it stays fixed for the adapter's life.
     */
    public final AppConstants.MenuType menuType;

    public BaseChannelAdapter(Context context, AppConstants.MenuType menuType) {
        super(context);
        this.menuType = menuType;
    }
}
