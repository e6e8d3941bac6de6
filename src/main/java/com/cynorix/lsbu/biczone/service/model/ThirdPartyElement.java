/*
 * Mutable holder for one element entry with a model identifier, an action kept as a string, an
 * element index offset and a specific value. The accessors store and return values with no checks.
 * Model and action start null and the ints start at zero.
 */
package com.cynorix.lsbu.biczone.service.model;

public class ThirdPartyElement {
    private int element;
    private MeshModelIdentifiers model;
    /**
     * Kept as free text rather than an enum, so no value is checked when set.
     */
    private String action;
    private int deltaElementIdx;
    private int specific;

    public int getElement() {
        return element;
    }

    public void setElement(int element) {
        this.element = element;
    }

    public MeshModelIdentifiers getModel() {
        return model;
    }

    public void setModel(MeshModelIdentifiers model) {
        this.model = model;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDeltaElementIdx() {
        return deltaElementIdx;
    }

    public void setDeltaElementIdx(int deltaElementIdx) {
        this.deltaElementIdx = deltaElementIdx;
    }

    public int getSpecific() {
        return specific;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }
}
