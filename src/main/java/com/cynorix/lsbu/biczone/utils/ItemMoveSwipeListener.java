/*
 * Callback contract for reporting item drags, the end of a drag, and swipes, by position.
 */
package com.cynorix.lsbu.biczone.utils;

public interface ItemMoveSwipeListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemMoveFinish(int fromPosition, int toPosition);

    void onItemSwipe(int position);

}
