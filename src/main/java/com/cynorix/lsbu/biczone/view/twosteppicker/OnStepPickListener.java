package com.cynorix.lsbu.biczone.view.twosteppicker;

public interface OnStepPickListener {
    /**
     * base is the index in the base data, step the index in that base's step list.
     */
    void onStepPicked(int base, int step);

    void onDismissed();
}
