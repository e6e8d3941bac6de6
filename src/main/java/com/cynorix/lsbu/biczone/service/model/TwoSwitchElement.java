/*
 * Names the two elements of a two-switch device, each carrying its zero-based element number.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum TwoSwitchElement {
    first(0), second(1);

    private final int element;

    TwoSwitchElement(int element) {
        this.element = element;
    }

    public int getElement() {
        return element;
    }
}
