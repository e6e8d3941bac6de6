// Stand-in for getActivity's ToastUtils (not served by any registry): the app shows no toast through it, so cancel has none of its own to close.
package com.hjq.toast;

public final class ToastUtils {
    public static void cancel() {
    }
}
