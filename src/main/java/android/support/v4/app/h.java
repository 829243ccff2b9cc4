package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library's Fragment under the short name that the app's fragments extend. What
 * a(LayoutInflater, ViewGroup, Bundle) returns is what the fragment shows.
 */
public class h extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Context b() {
        return getContext();
    }

    public FragmentActivity c() {
        return getActivity();
    }

    public Resources d() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }
}
