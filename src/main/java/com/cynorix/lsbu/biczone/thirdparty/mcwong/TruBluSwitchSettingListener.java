/*
 * Callbacks that report when the remove and add sync-device commands finish.
 */
package com.cynorix.lsbu.biczone.thirdparty.mcwong;

public interface TruBluSwitchSettingListener {
    void didRemoveSyncDevice(boolean result);
    void didAddSyncDevice(boolean result);
}
