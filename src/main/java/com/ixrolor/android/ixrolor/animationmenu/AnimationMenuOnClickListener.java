package com.ixrolor.android.ixrolor.animationmenu;

/**
 * 菜单点击动画监听
 */
public interface AnimationMenuOnClickListener {
    /**
     * 点击主菜单监听
     * @param menu
     */
    public void onMainBtnClick(AnimationMenu menu);

    /**
     * 点击子菜单监听
     * @param menu
     * @param index
     */
    public void onSubBtnClick(AnimationMenu menu, int index);
}
