/*
 * Bundles one mesh model with its context: a service category from GenericSeviceType, an element
 * index, the Element and MeshModel objects from the Nordic mesh provisioner library, and the
 * ProvisionedMeshNode they belong to. Every field is held by reference behind plain getters and
 * setters. Nothing ties elementId to element or checks that the model lives on that node, so
 * callers must keep them consistent.
 */
package com.cynorix.lsbu.biczone.database.Model;

import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class GenericControlModel {
    private GenericSeviceType genericSeviceType;
    private int elementId;
    private Element element;
    private MeshModel meshModel;
    private ProvisionedMeshNode meshNode;

    public ProvisionedMeshNode getMeshNode() {
        return meshNode;
    }

    public void setMeshNode(ProvisionedMeshNode meshNode) {
        this.meshNode = meshNode;
    }

    public GenericSeviceType getGenericSeviceType() {
        return genericSeviceType;
    }

    public void setGenericSeviceType(GenericSeviceType genericSeviceType) {
        this.genericSeviceType = genericSeviceType;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public MeshModel getMeshModel() {
        return meshModel;
    }

    public void setMeshModel(MeshModel meshModel) {
        this.meshModel = meshModel;
    }
}
