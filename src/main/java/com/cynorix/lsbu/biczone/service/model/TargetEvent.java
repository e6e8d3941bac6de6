/*
 * Mutable holder for one model event. It pairs a set action and a mesh model identifier with
 * source and target addresses and elements, plus one more address. The enum fields start null and
 * the ints start at zero. The accessors only store and return values.
 */
package com.cynorix.lsbu.biczone.service.model;

public class TargetEvent {
    /**
     * Null until setAction is called, so callers switching on it must set it first.
     */
    private ModelSetAction action;
    private MeshModelIdentifiers model;
    private int sourceAddress;
    private int sourceElement;
    private int targetAddress;
    private int targetElement;
    /**
     * Kept apart from targetAddress; this class never derives one from the other.
     */
    private int specificAddress;

    public ModelSetAction getAction() {
        return action;
    }

    public void setAction(ModelSetAction action) {
        this.action = action;
    }

    public MeshModelIdentifiers getModel() {
        return model;
    }

    public void setModel(MeshModelIdentifiers model) {
        this.model = model;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(int sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public int getSourceElement() {
        return sourceElement;
    }

    public void setSourceElement(int sourceElement) {
        this.sourceElement = sourceElement;
    }

    public int getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(int targetAddress) {
        this.targetAddress = targetAddress;
    }

    public int getTargetElement() {
        return targetElement;
    }

    public void setTargetElement(int targetElement) {
        this.targetElement = targetElement;
    }

    public int getSpecificAddress() {
        return specificAddress;
    }

    public void setSpecificAddress(int specificAddress) {
        this.specificAddress = specificAddress;
    }
}
