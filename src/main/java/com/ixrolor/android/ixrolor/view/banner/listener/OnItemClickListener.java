/*
 * Callback that receives the int position of a clicked item.
 */
package com.ixrolor.android.ixrolor.view.banner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);

}
