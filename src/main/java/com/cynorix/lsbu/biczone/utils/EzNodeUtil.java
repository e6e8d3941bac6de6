package com.cynorix.lsbu.biczone.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * Keeps the local record of a node's elements in step with a device that was set up without the
 * configuration exchange (EZ beacon provisioning, DFU, replacement).
 */
public class EzNodeUtil {

    /**
     * A device that was updated or replaced comes back without groups or publications. Its
     * models' subscriptions and publications are cleared here, before the restore sets them again.
     */
    public static void resetElements(ProvisionedMeshNode node) {
        for (Element element : node.getElements().values()) {
            for (MeshModel model : element.getMeshModels().values()) {
                model.getSubscribedAddresses().clear();
                model.setPublicationSettings(null);
            }
        }
    }

    public static void updateElements(ProvisionedMeshNode node) {
        Map<Integer, Element> elements = new LinkedHashMap<>();
        int address = node.getUnicastAddress();
        for (Element element : node.getElements().values()) {
            element.setElementAddress(address);
            elements.put(address++, element);
        }
        node.setElements(elements);
    }
}
