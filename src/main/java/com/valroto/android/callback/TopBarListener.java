/*
 * Callbacks for taps on a top bar's back and info icons.
 */
package com.valroto.android.callback;

import android.view.View;

public interface TopBarListener {
    void onBackClicked(View view);

    void onInfoIconClicked(View view);
}
