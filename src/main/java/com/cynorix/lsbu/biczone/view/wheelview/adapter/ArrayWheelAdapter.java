/*
 * Presents a List as a WheelAdapter by passing each call straight to the list, so its index bounds
 * and its equals-based indexOf, which gives -1 when the item is missing, apply unchanged.
 */
package com.cynorix.lsbu.biczone.view.wheelview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
