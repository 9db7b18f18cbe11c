/*
 * Contract for page holders: createView builds the page, UpdateUI fills it with data.
 */
package com.ixrolor.android.ixrolor.view.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
