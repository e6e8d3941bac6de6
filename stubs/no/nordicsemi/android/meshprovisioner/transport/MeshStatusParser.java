// Part of the mesh-library stand-in (not served by any registry): the status message of each received opcode.
package no.nordicsemi.android.meshprovisioner.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a received access message into the status messages its opcode stands for. 0xC29E06 gives
 * both the maker's LsbuSettingStatus and a VendorModelMessageStatus, since callers wait for either
 * (LsbuSettingGet/Set answer with it, and so do vendor messages with opcode 0xC0/0xC1); any other
 * 3-byte (vendor) opcode gives a VendorModelMessageStatus.
 */
public final class MeshStatusParser {

    /** The status messages of the access message; empty when its opcode is no status the app reads. */
    public static List<MeshMessage> parse(final AccessMessage message) {
        final List<MeshMessage> messages = new ArrayList<>();
        switch (message.getOpCode()) {
            case 0x02:
                messages.add(new ConfigCompositionDataStatus(message));
                break;
            case 0x06:
                messages.add(new ConfigHeartbeatPublicationStatus(message));
                break;
            case 0x8003:
                messages.add(new ConfigAppKeyStatus(message));
                break;
            case 0x800E:
                messages.add(new ConfigDefaultTTLStatus(message));
                break;
            case 0x8014:
                messages.add(new ConfigProxyStatus(message));
                break;
            case 0x8019:
                messages.add(new ConfigModelPublicationStatus(message));
                break;
            case 0x801F:
                messages.add(new ConfigModelSubscriptionStatus(message));
                break;
            case 0x803E:
                messages.add(new ConfigModelAppStatus(message));
                break;
            case 0x804A:
                messages.add(new ConfigNodeResetStatus(message));
                break;
            case 0x8203:
                messages.add(new GenericOnOffSetUnacknowledgedMessage(message));
                break;
            case 0x8204:
                messages.add(new GenericOnOffStatus(message));
                break;
            case 0x8207:
                messages.add(new GenericLevelSetUnackMessage(message));
                break;
            case 0x8208:
                messages.add(new GenericLevelStatus(message));
                break;
            case 0x51:
                messages.add(new SensorDescriptorStatus(message));
                break;
            case 0x52:
                messages.add(new SensorStatus(message));
                break;
            case 0x57:
                messages.add(new SensorCadenceStatus(message));
                break;
            case 0x5B:
                messages.add(new SensorSetupSettingStatus(message));
                break;
            case 0x5D:
                messages.add(new TimeStatus(message));
                break;
            case 0x5F:
                messages.add(new SchedulerActionStatus(message));
                break;
            case 0x824A:
                messages.add(new SchedulerStatus(message));
                break;
            case 0x8245:
                messages.add(new SceneRegisterStatus(message));
                break;
            case 0x82A5:
                messages.add(new SceneContentStatus(message));
                break;
            case 0x64:
                messages.add(new LightLcPropertyStatus(message));
                break;
            case 0x8294:
                messages.add(new LightLcModeStatus(message));
                break;
            case 0x8298:
                messages.add(new LightLcOmStatus(message));
                break;
            case 0xC29E06:
                messages.add(new LsbuSettingStatus(message));
                messages.add(new VendorModelMessageStatus(message));
                break;
            case 0xC49E06:
                messages.add(new LsbuRxMessage(message));
                break;
            case 0xCB9E06:
                messages.add(new EzConfigStatus(message));
                break;
            case 0xD09E06:
                messages.add(new EzConfigGroupStatus(message));
                break;
            case 0xD29E06:
                messages.add(new EzConfigComposeDataRequestStatus(message));
                break;
            default:
                if (message.getOpCode() > 0xFFFF) {
                    messages.add(new VendorModelMessageStatus(message));
                }
        }
        return messages;
    }
}
