/*
 * Gives every fragment subclass a LOG_TAG set to its own runtime simple class name.
 */
package com.valroto.android.fragments;

import android.app.Fragment;

public class BaseFragment extends Fragment {
    protected final String LOG_TAG = this.getClass().getSimpleName();
}
