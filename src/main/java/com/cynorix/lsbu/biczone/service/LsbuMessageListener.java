/*
 * One callback that passes an LsbuSettingStatusMessage to its implementer.
 */
package com.cynorix.lsbu.biczone.service;

import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;

public interface LsbuMessageListener {
    void onLsbuMessage(LsbuSettingStatusMessage msg);
}
