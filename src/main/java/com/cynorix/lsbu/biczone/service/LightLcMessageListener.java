/*
 * Callbacks named for the stages of reading and writing Light LC properties; didRead receives the
 * property id prid with its value as a String.
 */
package com.cynorix.lsbu.biczone.service;

import com.cynorix.lsbu.biczone.service.model.LightLCProperties;

public interface LightLcMessageListener {
    void willReadStart();
    void didReadFinish(String metaData);
    void willWrite(LightLCProperties.Action lightLCAction);
    void willWriteStart();
    void didWriteFinish(String metaData);
    void willRead(LightLCProperties.Action lightLCAction);
    void didRead(LightLCProperties.Action lightLCAction, int prid, String value);
    void didWrite(LightLCProperties.Action lightLCAction, String value);
}
