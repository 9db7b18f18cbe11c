/*
 * Factory interface whose createHolder supplies an object of the generic type.
 */
package com.ixrolor.android.ixrolor.view.banner.holder;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
