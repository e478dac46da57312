package app.message;

/** The login request of a LoginManager with its stored request parameters. */
public class AuthRunnable extends AuthRequestTask {
    public AuthRunnable(LoginManager manager) {
        // Reads requestParams when the task is made, not when it runs.
        super(manager, manager.requestParams);
    }
}
