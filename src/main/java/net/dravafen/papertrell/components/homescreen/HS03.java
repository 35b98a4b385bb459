package net.dravafen.papertrell.components.homescreen;

import net.dravafen.papertrell.components.homescreen.utils.MenuPagerAdapter;

/**
 * Home screen HS03: the book's items as pages of two big columns (MenuPagerAdapter's HS03 pages),
 * with header, background and app bar. It uses the HS01 screen layout.
 */
public class HS03 extends HS01 {

    @Override
    protected int getPageType() {
        return MenuPagerAdapter.PAGE_TYPE_HS03;
    }
}
