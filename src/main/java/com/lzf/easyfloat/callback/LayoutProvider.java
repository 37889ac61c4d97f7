/*
 * Supplies a layout resource id, resolved with the given non-null Context.
 */
package com.lzf.easyfloat.callback;

import android.content.Context;

import androidx.annotation.NonNull;

public interface LayoutProvider {

    int getLayoutId(@NonNull Context context);
}
