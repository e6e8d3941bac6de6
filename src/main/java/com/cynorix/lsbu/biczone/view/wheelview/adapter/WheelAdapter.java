package com.cynorix.lsbu.biczone.view.wheelview.adapter;

/**
 * 滚轮的Adapter
 *
 */
public interface WheelAdapter<T> {

    /**
     * Returns the item at the given position in this adapter.
     */
    T getItem(int index);

    /**
     * Gets items count  获取数量
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a WheelView item index
     *
     * @param o the item object 获取item的位置
     * @return the item position in adapter
     */
    int indexOf(T o);
}
