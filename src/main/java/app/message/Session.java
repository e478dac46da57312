package app.message;

/** The login manager of the running session. */
public class Session {
    /**
     * One shared reference for the process; null until something assigns it.
     */
    public static LoginManager manager;
}
