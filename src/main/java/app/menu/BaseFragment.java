package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** The pages' base: short accessors and hooks called from the fragment lifecycle. */
public class BaseFragment extends Fragment {
    public Context k() {
        return getContext();
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public Resources r() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public FragmentManager j() {
        return getChildFragmentManager();
    }

    /** Called on create. */
    public void A() {
    }

    /** Called when the view is destroyed. */
    public void C() {
    }

    /** Called once the view exists. */
    public void D() {
    }

    /** Called on destroy. */
    public void x() {
    }

    /** Called when a pager shows this page. */
    public void onPageShown() {
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /** Makes the page's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        D();
    }

    @Override
    public void onDestroyView() {
        C();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        x();
        super.onDestroy();
    }
}
