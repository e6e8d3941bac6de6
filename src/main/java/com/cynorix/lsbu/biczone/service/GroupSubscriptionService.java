/*
 * Keeps the local database and a registered listener in step with Generic OnOff and Generic Level
 * traffic on the mesh network. start builds the list of addresses to watch (four fixed ones plus
 * each stored group's address and the two after it), stores it in observedGroup and sends it to
 * the proxy filter in small timed batches. callBack_updateMeshMessage drops messages sent from the
 * selected provisioner's address. For the rest, it maps the message's address back to a stored
 * group or device and a channel on GlobalClass.receiveQueue. receiveOnOffMessage and
 * receiveLevelMessage then write the new state through the DAOs, copy group state to member
 * devices and notify the listener on the main queue. The view model and DAOs are set through
 * setters and must be in place before start runs or messages arrive.
 */
package com.cynorix.lsbu.biczone.service;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.Provisioner;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.GenericLevelSetUnackMessage;
import no.nordicsemi.android.meshprovisioner.transport.GenericLevelStatus;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffSetUnacknowledgedMessage;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;

/**
 * One shared instance serves the app; apart from commandManager, its collaborators are injected
 * after construction through the setters.
 */
public class GroupSubscriptionService {
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first call to shared and reused afterwards.
     */
    private static GroupSubscriptionService INSTANCE;
    private MeshServiceViewModel mViewModel;
    /**
     * Addresses currently registered with the proxy filter. start swaps in a whole new list on the
     * main queue while the receive handlers read it on receiveQueue; volatile makes the new
     * reference visible there. It starts empty, so before the first start finishes no destination
     * counts as observed.
     */
    private volatile List<Integer> observedGroup = new ArrayList<>();
    private final CommandManager commandManager;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    /**
     * Only one listener is held; a later setGroupSubscriptionListener call replaces the earlier
     * one, and the tag is only logged.
     */
    private GroupSubscriptionListener mGroupSubscriptionListener;
    private String mGroupSubscriptionListenerTAG;

    private GroupSubscriptionService(CommandManager commandManager) {
        this.commandManager = commandManager;
    }

    /**
     * Returns the existing instance when there is one, so the commandManager argument only matters
     * on the first call.
     */
    public static GroupSubscriptionService shared(CommandManager commandManager) {
        if (INSTANCE == null) {
            INSTANCE = new GroupSubscriptionService(commandManager);
        }
        return INSTANCE;
    }

    public void setViewModel(MeshServiceViewModel mViewModel) {
        this.mViewModel = mViewModel;
    }



    /**
     * groupInfoDao is needed by start, and all three DAOs are used by the receive handlers on
     * background queues, so this has to run before restart or the first incoming message.
     */
    public void setDbInfo(DeviceInfoDao deviceInfoDao, GroupInfoDao groupInfoDao, GroupChildNodeDao groupChildNodeDao) {
        this.deviceInfoDao = deviceInfoDao;
        this.groupInfoDao = groupInfoDao;
        this.groupChildNodeDao = groupChildNodeDao;
    }

    public void setGroupSubscriptionListener(GroupSubscriptionListener groupSubscriptionListener, String listenerTAG) {
        this.mGroupSubscriptionListener = groupSubscriptionListener;
        this.mGroupSubscriptionListenerTAG = listenerTAG;
        GlobalClass.myLoge(TAG, "mGroupSubscriptionListenerTAG:" + mGroupSubscriptionListenerTAG);
    }

    /**
     * Sets the proxy white-list filter three times, 100 ms apart on the main queue, and only after
     * the third call collects and registers the watched addresses. Each step is nested in the
     * previous callback, which fixes the order.
     */
    private void start() {
        DispatchQueue.main().async(() -> {
            commandManager.setProxyWhiteListFilter();
            DispatchQueue.main().asyncDelayed(() -> {
                commandManager.setProxyWhiteListFilter();
                DispatchQueue.main().asyncDelayed(() -> {
                    commandManager.setProxyWhiteListFilter();
                    // The group table is read off the main queue; the list built here holds the
                    // four fixed addresses first, then three per stored group.
                    DispatchQueue.global(9300001).async(() -> {
                        List<Integer> addressList = new ArrayList<>();
                        // fixed addresses that are always observed
                        addressList.add(49152);
                        addressList.add(49153);
                        addressList.add(49154);
                        addressList.add(53247);
                        List<GroupsModel> groupsModelList = groupInfoDao.findAll();
                        for (int i = 0; i < groupsModelList.size(); i++) {
                            GroupsModel groupsModel = groupsModelList.get(i);
                            // Each group contributes three consecutive addresses, its own and the
                            // next two; the level handlers read a level at address + 1 as the
                            // group's CCT value. For example, a group at 49200 adds 49200, 49201
                            // and 49202.
                            addressList.add(groupsModel.getUnicastAddress());
                            addressList.add(groupsModel.getUnicastAddress() + 1);
                            addressList.add(groupsModel.getUnicastAddress() + 2);
                        }
                        if (addressList.size() > 0) {
                            // Back on the main queue, the list is copied and swapped in as a
                            // whole, so readers never see a half-built list. Only then is it sent
                            // to the proxy.
                            DispatchQueue.main().async(() -> {
                                observedGroup = new ArrayList<>(addressList);
                                addAddressToProxyFilter();
                                return null;
                            });

                        }
                        return null;
                    });
                    return null;
                }, 100L);
                return null;
            }, 100L);
            return null;
        });
    }

    /**
     * Public entry point; it hops to the main queue before start, and start then queues its first
     * step on the main queue again.
     */
    public void restart() {
        DispatchQueue.main().async(() -> {
            start();
            return null;
        });
    }

    // Sends the observed addresses to the proxy filter in chunks of three, 100 ms apart
    private void addAddressToProxyFilter() {

        // LinkedHashMap keeps the chunks in insertion order, so keys 1, 2, 3... are scheduled in
        // that order. Full chunks of three come first, and any remainder of one or two addresses
        // forms the last chunk. For example, 7 addresses give [0-2], [3-5] and [6] at delays of 0,
        // 100 and 200 ms.
        Map<Integer, List<Integer>> addressMap = new LinkedHashMap<>();
        int loopCount = observedGroup.size() / 3;
        int mapKey = 1;
        for (int i = 0; i < loopCount; i++) {
            int innerLoopCount = (i * 3) + 3;
            if (innerLoopCount > observedGroup.size()) {
                innerLoopCount = observedGroup.size();
            }
            List<Integer> addressList1 = new ArrayList<>();
            for (int j = i * 3; j < innerLoopCount; j++) {
                addressList1.add(observedGroup.get(j));
            }
            addressMap.put(mapKey, addressList1);
            mapKey = mapKey + 1;
        }
        // Runs only when the size isn't a multiple of three; an empty observedGroup yields no
        // chunks and sends nothing.
        if ((loopCount * 3) != observedGroup.size()) {
            List<Integer> addressList2 = new ArrayList<>();
            for (int i = loopCount * 3; i < observedGroup.size(); i++) {
                addressList2.add(observedGroup.get(i));
            }
            addressMap.put(mapKey, addressList2);
        }
        int delay = 0;
        for (Integer key : addressMap.keySet()) {
            List<Integer> addresses = addressMap.get(key);
            // Each scheduled call captures its own chunk list. The growing delay spaces the
            // addAddressToProxyFilter calls 100 ms apart on the main queue.
            DispatchQueue.main().asyncDelayed(() -> {
                commandManager.addAddressToProxyFilter(addresses);
                return null;
            }, delay);
            delay += 100;
        }
    }


    /**
     * Applies a resolved on/off state to the stored group or device at unicastAddress, saves it
     * and tells the listener. It runs on receiveQueue. When no record matches the address, nothing
     * is saved and the listener isn't called. isSecondOnOff picks which switch bit changes on
     * two-channel devices.
     */
    private void receiveOnOffMessage(int unicastAddress, int onOff, boolean isGroup, boolean isSecondOnOff) {


        if (isGroup) {
            GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
            if (groupsModel != null) {
                groupsModel.setSwitchState(onOff);

                // Saving a group also copies its new state into each of its member devices.
                saveGroupInfoToDB(groupsModel);
                // The listener call is posted to the main queue after the database write, so a
                // listener that reads the database sees the new value.
                DispatchQueue.main().async(() -> {
                    if (mGroupSubscriptionListener != null) {
                        mGroupSubscriptionListener.groupSubscription(unicastAddress, onOff, isGroup, isSecondOnOff);
                    }
                    return null;
                });
            }

        } else {
            BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
            if (deviceModel != null) {
                if (GlobalClass.isPlug(deviceModel.getDefaultName()) || GlobalClass.isDUC(deviceModel.getDefaultName())) {
                    TwoSwitchState twoSwitchState = isSecondOnOff ? TwoSwitchState.secondOn : TwoSwitchState.firstOn;
                    int stateType = twoSwitchState.getStateType();
                    // Plugs and DUC devices keep one bit per switch in switchState. The bit for
                    // this channel is set when onOff is 1 (on) and cleared when it is 0; the other
                    // channel's bit stays unchanged.
                    if (onOff == 1) {
                        deviceModel.setSwitchState(deviceModel.getSwitchState() | stateType);
                    } else {
                        deviceModel.setSwitchState(deviceModel.getSwitchState() & (~stateType));
                    }
                } else {
                    // Other devices store onOff directly, replacing the whole switchState.
                    deviceModel.setSwitchState(onOff);
                }

                saveDeviceInfoToDB(deviceModel);
                DispatchQueue.main().async(() -> {
                    if (mGroupSubscriptionListener != null) {
                        GlobalClass.myLoge(TAG, "groupSubscription-onOff:" + onOff);
                        mGroupSubscriptionListener.groupSubscription(unicastAddress, onOff, isGroup, isSecondOnOff);
                    }
                    return null;
                });
            }
        }
    }

    /**
     * Applies a Generic Level value to a group or device. levelValue is the mesh's signed 16-bit
     * level. isCct marks the colour-temperature level, and isThirdLevel marks the second dimming
     * channel of a DUC.
     */
    private void receiveLevelMessage(int unicastAddress, int levelValue, boolean isGroup, boolean isCct, boolean isThirdLevel) {
        GlobalClass.myLoge(TAG, "receiveLevelMessage");
        GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);
        GlobalClass.myLoge(TAG, "levelValue:" + levelValue);
        GlobalClass.myLoge(TAG, "isGroup:" + isGroup);
        GlobalClass.myLoge(TAG, "isCct:" + isCct);
        GlobalClass.myLoge(TAG, "isThirdLevel:" + isThirdLevel);
        // A CCT level never turns the target off; any other level above the minimum of -32768
        // counts as on.
        boolean isOn = false;
        if (isCct) {
            isOn = true;
        } else {
            isOn = levelValue > -32768;
        }
        int onOffValue = isOn ? 1 : 0;

        // Maps -32768..32767 linearly onto 0..255. For example, -32768 gives 0, 32767 gives 255,
        // and 0 gives round(32768 * 255 / 65535) = round(127.50) = 128.
        int uiLevelValue = Math.round(((float) (levelValue + 32768) * (float) 255 / (float) 65535));
        GlobalClass.myLoge(TAG, "uiLevelValue:" + uiLevelValue);

        if (isGroup) {
            GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
            if (groupsModel != null) {
                // A group gets both the derived switch state and either a colour or a dimming
                // value.
                groupsModel.setSwitchState(onOffValue);
                if (isCct) {
                    groupsModel.setColorValue(uiLevelValue);
                } else {
                    groupsModel.setDimmingValue(uiLevelValue);
                }
                saveGroupInfoToDB(groupsModel);
                DispatchQueue.main().async(() -> {
                    if (mGroupSubscriptionListener != null) {
                        mGroupSubscriptionListener.groupSubscription(unicastAddress, onOffValue, uiLevelValue, isGroup, isCct, isThirdLevel);
                    }
                    return null;
                });
            }
        } else {
            BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
            if (deviceModel != null) {
                // For a device, a CCT level only updates colour; switchState is left as it was.
                if (isCct) {
                    deviceModel.setColorValue(uiLevelValue);
                } else {
                    // A DUC keeps two dimming channels in one int, with bits 0-7 for the first
                    // channel and bits 8-15 for the second. It also has one switch bit per
                    // channel, as in receiveOnOffMessage.
                    if (GlobalClass.isDUC(deviceModel.getDefaultName())) {
                        if (isThirdLevel) {
                            if (onOffValue == 1) {
                                deviceModel.setSwitchState(deviceModel.getSwitchState() | TwoSwitchState.secondOn.getStateType());
                            } else {
                                deviceModel.setSwitchState(deviceModel.getSwitchState() & ~TwoSwitchState.secondOn.getStateType());
                            }
                            // Replaces only the high byte; the shift binds tighter than &. For
                            // example, dimming 0x1234 (4660) with level 200 gives (4660 & 255) =
                            // 52 and (200 << 8) & 65280 = 51200, so the result is 51252.
                            deviceModel.setDimmingValue((deviceModel.getDimmingValue() & 255) | (uiLevelValue << 8 & 65280));
                        } else {
                            if (onOffValue == 1) {
                                deviceModel.setSwitchState(deviceModel.getSwitchState() | TwoSwitchState.firstOn.getStateType());
                            } else {
                                deviceModel.setSwitchState(deviceModel.getSwitchState() & ~TwoSwitchState.firstOn.getStateType());
                            }
                            // Replaces only the low byte and keeps the high byte. uiLevelValue
                            // never exceeds 255, so it can't spill into the second channel.
                            deviceModel.setDimmingValue((deviceModel.getDimmingValue() & 65280) | uiLevelValue);
                        }
                    } else {
                        // Other devices store the level directly and, unlike groups, keep their
                        // switchState unchanged.
                        deviceModel.setDimmingValue(uiLevelValue);
                    }
                }
                saveDeviceInfoToDB(deviceModel);
                DispatchQueue.main().async(() -> {
                    if (mGroupSubscriptionListener != null) {
                        mGroupSubscriptionListener.groupSubscription(unicastAddress, onOffValue, uiLevelValue, isGroup, isCct, isThirdLevel);
                    }
                    return null;
                });
            }
        }
    }

    private void saveDeviceInfoToDB(BaseDeviceModel deviceModel) {

        deviceInfoDao.update(deviceModel);
    }

    /**
     * The group row is written first, and then each member device is overwritten with the group's
     * switch, dimming and colour values.
     */
    private void saveGroupInfoToDB(GroupsModel groupsModel) {
        groupInfoDao.update(groupsModel);
        updateGroupDevicesStatus(groupsModel);
    }

    /**
     * Looks up each member device by its stored address. Only devices accepted by
     * EzConfigStatus.isControllableDevice are changed, and colour is copied only where
     * canAdjustHue holds. setDimmingValue replaces the whole stored value, including any packed
     * second-channel byte.
     */
    private void updateGroupDevicesStatus(GroupsModel groupsModel) {
        List<GroupChildNodeModel> groupChildNodeModels = groupChildNodeDao.findWithGroupId(groupsModel.getId());
        for (int i = 0; i < groupChildNodeModels.size(); i++) {
            GroupChildNodeModel groupChildNodeModel = groupChildNodeModels.get(i);
            BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(groupChildNodeModel.getUnicastAddress());
            if (EzConfigStatus.isControllableDevice(baseDeviceModel.getDefaultName())) {
                baseDeviceModel.setSwitchState(groupsModel.getSwitchState());
                baseDeviceModel.setDimmingValue(groupsModel.getDimmingValue());
                if (EzConfigStatus.canAdjustHue(baseDeviceModel.getDefaultName())) {
                    baseDeviceModel.setColorValue(groupsModel.getColorValue());
                }
                deviceInfoDao.update(baseDeviceModel);
            }
        }
    }

    /**
     * Receives state changes decoded from mesh traffic; both methods are only called from tasks
     * posted to the main queue.
     */
    public interface GroupSubscriptionListener {

        /**
         * Called for on/off updates. onOff is 0 or 1, and isSecondOnOff tells which switch of a
         * two-channel device changed.
         */
        void groupSubscription(int unicastAddress, int onOff, boolean isGroup, boolean isSecondOnOff);

        /**
         * Called for level updates with the derived on/off value and the 0..255 level; isCct and
         * isThirdLevel tell which value changed.
         */
        void groupSubscription(int unicastAddress, int onOff, int uiLevelValue, boolean isGroup, boolean isCct, boolean isThirdLevel);
    }

    // MARK: opcode
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Handles four message types and ignores the rest. Each one reads its value and returns
        // early when getSrcAddress equals the selected provisioner's address, so those messages
        // are never applied. Otherwise it resolves the address and updates state on
        // GlobalClass.receiveQueue. mViewModel must already be set.
        if (meshMessage instanceof GenericOnOffStatus) {
            GenericOnOffStatus onOffstatus = (GenericOnOffStatus) meshMessage;
            // Only the present state feeds the result; the target and transition getters below
            // don't affect it.
            boolean targetOnOff = onOffstatus.getPresentState();
            onOffstatus.getTargetState();
            onOffstatus.getTransitionSteps();
            onOffstatus.getTransitionResolution();
            GlobalClass.myLoge(TAG, "OnOffstatus.getSrcAddress():" + onOffstatus.getSrcAddress());
            GlobalClass.myLoge(TAG, "OnOffstatus.getSrc():" + onOffstatus.getSrc());
            GlobalClass.myLoge(TAG, "OnOffstatus.getDst():" + onOffstatus.getDst());

            Provisioner provisioner = mViewModel.getMeshManagerApi().getMeshNetwork().getSelectedProvisioner();
            GlobalClass.myLoge(TAG, "provisioner.getProvisionerAddress():" + provisioner.getProvisionerAddress());

            if (onOffstatus.getSrcAddress() == provisioner.getProvisionerAddress()) {
                return;
            }
            // Address lookups and database writes run on receiveQueue, off the caller's thread.
            GlobalClass.receiveQueue.async(() -> {

                boolean isObserverGroup = observedGroup.contains(onOffstatus.getDst());
                GlobalClass.myLoge(TAG, "isObserverGroup:" + isObserverGroup);
                // True when the destination is an observed address or lies in 32267..32767. Then
                // the status is attributed to its source; otherwise it is attributed to its
                // destination.
                boolean isLocalAddress = !(!isObserverGroup && (onOffstatus.getDst() > 32767 || onOffstatus.getDst() < 32267));
                int source;
                if (isLocalAddress) {
                    source = onOffstatus.getSrc();
                } else {
                    source = onOffstatus.getDst();
                }
                boolean isGroup = false;
                boolean twoSwicth = true;
                // group addresses start at 0xC000
                if (source >= 49152) {
                    twoSwicth = false;
                    isGroup = true;
                } else {
                    // Each device uses its base address plus the following element addresses. If a
                    // device is stored at source - 1 or else at source - 2 (a plug's or DUC's
                    // second outlet), this message came from that element, so it is folded back
                    // onto the base device as the second switch.
                    int secondAddress = source - 1;
                    // Example: for a device stored at 16, a status from 17 finds 16 and is
                    // reported as 16's second switch. From 18, 17 is missing but 16 matches, with
                    // the same result. From 16 itself, it stays at 16 as the first switch only if
                    // neither 15 nor 14 is stored.
                    if (deviceInfoDao.findWithUnicastAddress(secondAddress) == null) {
                        twoSwicth = false;
                    }
                    if (twoSwicth) {
                        source = secondAddress;
                    }
                    if (!twoSwicth) {
                        int thirdAddress = source - 2;
                        twoSwicth = deviceInfoDao.findWithUnicastAddress(thirdAddress) != null;
                        if (twoSwicth) {
                            source = thirdAddress;
                        }
                    }
                }
                // Groups never report a second switch; a present state of true becomes 1.
                receiveOnOffMessage(source, targetOnOff ? 1 : 0, isGroup, twoSwicth);
                return null;
            });
        } else if (meshMessage instanceof GenericOnOffSetUnacknowledgedMessage) {
            GenericOnOffSetUnacknowledgedMessage onOffstatusUnack = (GenericOnOffSetUnacknowledgedMessage) meshMessage;
            boolean targetOnOff1 = onOffstatusUnack.getPresentState();
            onOffstatusUnack.getTargetState();
            onOffstatusUnack.getTransitionSteps();
            onOffstatusUnack.getTransitionResolution();
            GlobalClass.myLoge(TAG, "OnOffstatusUnack.getSrcAddress():" + onOffstatusUnack.getSrcAddress());
            GlobalClass.myLoge(TAG, "OnOffstatusUnack.getSrc():" + onOffstatusUnack.getSrc());
            GlobalClass.myLoge(TAG, "OnOffstatusUnack.getDst():" + onOffstatusUnack.getDst());

            Provisioner provisioner = mViewModel.getMeshManagerApi().getMeshNetwork().getSelectedProvisioner();
            GlobalClass.myLoge(TAG, "provisioner.getProvisionerAddress():" + provisioner.getProvisionerAddress());

            if (onOffstatusUnack.getSrcAddress() == provisioner.getProvisionerAddress()) {
                return;
            }
            GlobalClass.receiveQueue.async(() -> {
                // Unacknowledged sets are attributed to their destination directly, without the
                // observed-address check used for status messages.
                int destinationAddress = onOffstatusUnack.getDst();
                boolean isGroup = false;
                boolean twoSwicth = false;
                if (destinationAddress >= 49152) {
                    isGroup = true;
                } else {
                    // Same element folding as for status messages: a device at destination - 1, or
                    // else at destination - 2, marks the second switch.
                    BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(destinationAddress - 1);
                    twoSwicth = deviceModel != null;
                    if (twoSwicth) {
                        destinationAddress = destinationAddress - 1;
                    }
                    if (!twoSwicth) {
                        deviceModel = deviceInfoDao.findWithUnicastAddress(destinationAddress - 2);
                        twoSwicth = deviceModel != null;
                        if (twoSwicth) {
                            destinationAddress = destinationAddress - 2;
                        }
                    }
                }
                boolean isOn = false;
                if (targetOnOff1) {
                    isOn = true;
                    GlobalClass.myLoge(TAG, "targetOnOff1-1");
                } else {
                    isOn = false;
                    GlobalClass.myLoge(TAG, "targetOnOff1-0");
                }

                receiveOnOffMessage(destinationAddress, isOn ? 1 : 0, isGroup, twoSwicth);
                return null;
            });
        } else if (meshMessage instanceof GenericLevelStatus) {
            GenericLevelStatus levelstatus = (GenericLevelStatus) meshMessage;
            int presentLevel = levelstatus.getPresentLevel();
            levelstatus.getTargetLevel();
            levelstatus.getTransitionSteps();
            levelstatus.getTransitionResolution();
            GlobalClass.myLoge(TAG, "Levelstatus.getSrcAddress():" + levelstatus.getSrcAddress());
            GlobalClass.myLoge(TAG, "Levelstatus.getSrc():" + levelstatus.getSrc());

            Provisioner provisioner = mViewModel.getMeshManagerApi().getMeshNetwork().getSelectedProvisioner();
            GlobalClass.myLoge(TAG, "provisioner.getProvisionerAddress():" + provisioner.getProvisionerAddress());

            if (levelstatus.getSrcAddress() == provisioner.getProvisionerAddress()) {
                return;
            }
            GlobalClass.receiveQueue.async(() -> {
                // The source or destination is chosen by the same rule as in the on/off status
                // path.
                boolean isObserverGroup = observedGroup.contains(levelstatus.getDst());

                boolean isLocalAddress = !(!isObserverGroup && (levelstatus.getDst() > 32767 || levelstatus.getDst() < 32267));
                int source;
                if (isLocalAddress) {
                    source = levelstatus.getSrc();
                } else {
                    source = levelstatus.getDst();
                }

                boolean isGroup = false;
                boolean isCct = false;
                boolean isThirdLevel = false;
                // For groups, a group stored at address - 1 means this is its CCT level. For
                // example, a level at 49201 with a group at 49200 sets the colour of group 49200.
                // Otherwise the address is used as is.
                if (source >= 49152) {
                    isGroup = true;
                    GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(source - 1);
                    isCct = groupsModel != null;
                    if (isCct) {
                        source = source - 1;
                    }
                } else {
                    // The same offsets that the on/off path reads as a second switch mean
                    // something else here: address - 1 is the CCT level, and failing that, address
                    // - 2 is the DUC's second dimming channel.
                    BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(source - 1);
                    isCct = deviceModel != null;
                    if (isCct) {
                        source = source - 1;
                    }
                    if (!isCct) {
                        deviceModel = deviceInfoDao.findWithUnicastAddress(source - 2);
                        isThirdLevel = deviceModel != null;
                        if (isThirdLevel) {
                            source = source - 2;
                        }
                    }
                }
                GlobalClass.myLoge(TAG, "levelPercent:" + presentLevel);
                // The raw present level is passed on; scaling to 0..255 happens in
                // receiveLevelMessage.
                receiveLevelMessage(source, presentLevel, isGroup, isCct, isThirdLevel);
                return null;
            });
        } else if (meshMessage instanceof GenericLevelSetUnackMessage) {
            GenericLevelSetUnackMessage levelSetUnackMessage = (GenericLevelSetUnackMessage) meshMessage;
            int presentLevel = levelSetUnackMessage.getPresentLevel();
            levelSetUnackMessage.getTargetLevel();
            levelSetUnackMessage.getTransitionSteps();
            levelSetUnackMessage.getTransitionResolution();
            GlobalClass.myLoge(TAG, "Levelstatus.getSrcAddress():" + levelSetUnackMessage.getSrcAddress());
            GlobalClass.myLoge(TAG, "Levelstatus.getSrc():" + levelSetUnackMessage.getSrc());

            Provisioner provisioner = mViewModel.getMeshManagerApi().getMeshNetwork().getSelectedProvisioner();
            GlobalClass.myLoge(TAG, "provisioner.getProvisionerAddress():" + provisioner.getProvisionerAddress());

            if (levelSetUnackMessage.getSrcAddress() == provisioner.getProvisionerAddress()) {
                return;
            }
            GlobalClass.receiveQueue.async(() -> {
                // As in the on/off unacknowledged case, the destination is used directly, then
                // folded with the same group and device offsets as the level status path.
                int destinationAddress = levelSetUnackMessage.getDst();
                boolean isGroup = false;
                boolean isCct = false;
                boolean isThirdLevel = false;

                if (destinationAddress >= 49152) {
                    isGroup = true;
                    GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(destinationAddress - 1);
                    isCct = groupsModel != null;
                    if (isCct) {
                        destinationAddress = destinationAddress - 1;
                    }

                } else {
                    BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(destinationAddress - 1);
                    isCct = deviceModel != null;
                    if (isCct) {
                        destinationAddress = destinationAddress - 1;
                    }
                    if (!isCct) {
                        deviceModel = deviceInfoDao.findWithUnicastAddress(destinationAddress - 2);
                        isThirdLevel = deviceModel != null;
                        if (isThirdLevel) {
                            destinationAddress = destinationAddress - 2;
                        }
                    }
                }
                receiveLevelMessage(destinationAddress, presentLevel, isGroup, isCct, isThirdLevel);
                return null;
            });
        }
    }
}
