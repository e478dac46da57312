package app.menu;

/** Closes the about dialog. */
public class CloseAboutListener extends UpdateLaterListener {
    /**
     * Adds no behaviour of its own to UpdateLaterListener.
     */
    public CloseAboutListener(SettingFragment fragment) {
        super(fragment);
    }
}
