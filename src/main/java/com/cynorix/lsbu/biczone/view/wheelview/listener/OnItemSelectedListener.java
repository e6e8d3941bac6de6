/*
 * Callback that receives one int index for a selected wheel item.
 */
package com.cynorix.lsbu.biczone.view.wheelview.listener;

/**
 * 滚动监听滚动的位置
 *
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
