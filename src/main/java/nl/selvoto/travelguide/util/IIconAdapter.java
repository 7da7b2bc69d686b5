/*
 * Lets a caller ask a pager, by page position, for two drawable ids: one shown while the page is
 * selected, one otherwise.
 */
package nl.selvoto.travelguide.util;

import androidx.annotation.DrawableRes;

/**
 * A pager adapter that also gives each page an icon, one for the selected and one for the other
 * state.
 */
public interface IIconAdapter {

    @DrawableRes
    int getPageIconActiveResource(int position);

    @DrawableRes
    int getPageIconInactiveResource(int position);
}
