// Stand-in for cn.addapp pickers' OnMoreItemPickListener (not served by any registry): the items picked in up to three columns.
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T item1, T item2, T item3);
}
