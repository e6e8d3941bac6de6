// Stand-in for the mesh library's ConfigCompositionDataStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.models.ConfigurationServerModel;
import no.nordicsemi.android.meshprovisioner.models.VendorModel;

/**
 * Config Composition Data Status (0x02): page, company id, product id, version id, CRPL, features,
 * then each element: location, number of SIG models, number of vendor models, the SIG model ids
 * (2 bytes) and the vendor model ids (company id, then model number). Element n gets the address
 * of the sender plus n; a vendor model's id carries the company id in its upper 16 bits.
 */
public class ConfigCompositionDataStatus extends GenericStatusMessage {

    private final int mCompanyIdentifier;
    private final int mProductIdentifier;
    private final int mVersionIdentifier;
    private final Map<Integer, Element> mElements = new LinkedHashMap<>();

    public ConfigCompositionDataStatus(final AccessMessage message) {
        super(message);
        final ByteBuffer buffer = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(1);
        mCompanyIdentifier = buffer.getShort() & 0xFFFF;
        mProductIdentifier = buffer.getShort() & 0xFFFF;
        mVersionIdentifier = buffer.getShort() & 0xFFFF;
        buffer.position(buffer.position() + 4);
        int address = mMessage.getSrc();
        while (buffer.remaining() >= 4) {
            final int location = buffer.getShort() & 0xFFFF;
            final int sigModels = buffer.get() & 0xFF;
            final int vendorModels = buffer.get() & 0xFF;
            final Map<Integer, MeshModel> models = new LinkedHashMap<>();
            for (int i = 0; i < sigModels; i++) {
                final int modelId = buffer.getShort() & 0xFFFF;
                models.put(modelId, modelId == 0x0000 ? new ConfigurationServerModel() : new MeshModel(modelId));
            }
            for (int i = 0; i < vendorModels; i++) {
                final int modelId = (buffer.getShort() & 0xFFFF) << 16 | (buffer.getShort() & 0xFFFF);
                models.put(modelId, new VendorModel(modelId));
            }
            mElements.put(address, new Element(address, location, models));
            address++;
        }
    }

    public int getCompanyIdentifier() {
        return mCompanyIdentifier;
    }

    public int getProductIdentifier() {
        return mProductIdentifier;
    }

    public int getVersionIdentifier() {
        return mVersionIdentifier;
    }

    public Map<Integer, Element> getElements() {
        return mElements;
    }
}
