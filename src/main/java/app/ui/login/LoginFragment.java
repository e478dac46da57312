/*
 * Builds the login page. On a click it checks both fields and saves them twice: as plain
 * preferences and as encoded credentials. It then starts an automatic login through a new
 * LoginManager. When the view is made, the user name field is filled from the stored credential.
 * The static helpers read and write four credential slots through Utils with mode 0.
 */
package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.main.AppConstants;
import app.menu.BaseFragment;
import app.message.LoginManager;
import app.util.Prefs;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;
import org.sopcast.android.Utils;

/** The login page: user name and password, stored for the automatic login, then the login request. */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * In onClick, index 0 holds the user name and index 1 the password. readCredential takes an
     * index into this array, from 0 to 3.
     */
    public static final String[] credentialKeys = {"CREDENTIAL_A", "CREDENTIAL_B", "CREDENTIAL_C", "CREDENTIAL_D"};
    public EditText usernameField;
    public EditText passwordField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own size attributes are not applied against a
        // container.
        View view = inflater.inflate(R.layout.userviewpager_login, null);
        usernameField = view.findViewById(R.id.login_username);
        passwordField = view.findViewById(R.id.login_password);
        usernameField.setText(getCredentialA());
        view.findViewById(R.id.login_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // Spaces are trimmed first, so a blank entry counts as empty, and then nothing is stored
        // or sent.
        if (username.equals("") || password.equals("")) {
            SopCast.showToastResource(R.string.login_empty);
            return;
        }
        // Login type 1 and the raw values are stored before the request is made, so they stay
        // stored whatever the login's answer is.
        Prefs.put(AppConstants.loginTypeKey, 1);
        Prefs.put(AppConstants.usernameKey, username);
        Prefs.put(AppConstants.passwordKey, password);
        saveCredential(credentialKeys[0], username);
        saveCredential(credentialKeys[1], password);
        new LoginManager(getContext()).autoLogin();
    }

    public void clearLoginState() {
        // Clears only the password; the user name stays in its field.
        passwordField.setText("");
    }

    public static String readCredential(int index) {
        // Decodes the value stored in the slot at the given index, which must be 0 to 3.
        return Utils.decodeValue(0, Prefs.get(credentialKeys[index], ""));
    }

    public static void saveCredential(String key, String value) {
        Prefs.put(key, Utils.encodeValue(0, value));
    }

    public static String getCredentialA() {
        return readCredential(0);
    }

    public static String getCredentialB() {
        return readCredential(1);
    }

    public static String getCredentialC() {
        return readCredential(2);
    }

    public static String getCredentialD() {
        return readCredential(3);
    }
}
