/*
 * Hosts a pager with a login page and an account page, and opens on the account page when the
 * stored login code is 0 or -12. Pages are placed at the positions given by
 * AppConstants.pageIndexes, and the offscreen limit keeps both pages alive. Touches passed to this
 * listener are consumed.
 */
package app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.main.AppConstants;
import app.list.PagerAdapter;
import app.ui.login.LoginFragment;
import app.ui.login.LoginSuccessFragment;
import app.util.Prefs;

import com.brstudio.sistemar.R;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.view.MyViewPager;

public class UserFragment extends BaseFragment implements View.OnTouchListener {
    public static final String logTag = "BSUserFra";
    public MyViewPager pageLogin;
    public List<Fragment> pages;
    public LoginFragment loginPageFragment;
    public LoginSuccessFragment accountPageFragment;
    public PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user, null);
        pageLogin = rootView.findViewById(R.id.page_login);

        loginPageFragment = new LoginFragment();
        accountPageFragment = new LoginSuccessFragment();
        pages = new ArrayList<Fragment>();
        // Inserting by index requires pageIndexes[0] to be 0 and pageIndexes[1] to be 0 or 1;
        // otherwise List.add throws IndexOutOfBoundsException.
        pages.add(AppConstants.pageIndexes[0], loginPageFragment);
        pages.add(AppConstants.pageIndexes[1], accountPageFragment);
        pagerAdapter=new PagerAdapter(getChildFragmentManager(), pages);
        pageLogin.setAdapter(pagerAdapter);
        pageLogin.setOffscreenPageLimit(2);

        // When no code is stored, the default -65535 matches neither 0 nor -12, so the login page
        // opens.
        if (Prefs.getInt(AppConstants.loginCodeKey, -65535) == 0 ||
                Prefs.getInt(AppConstants.loginCodeKey, -65535) == -12) {
            // Stored login code means logged in: show the account page
            pageLogin.setCurrentItem(AppConstants.pageIndexes[1]);
        } else {
            pageLogin.setCurrentItem(AppConstants.pageIndexes[0]);
        }
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, so every touch that reaches this listener is consumed.
        return true;
    }
}
