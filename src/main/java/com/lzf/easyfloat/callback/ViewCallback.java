/*
 * Single-method callback that receives a newly created View.
 */
package com.lzf.easyfloat.callback;

import android.view.View;

public interface ViewCallback {

    void onViewCreated(View view);
}
