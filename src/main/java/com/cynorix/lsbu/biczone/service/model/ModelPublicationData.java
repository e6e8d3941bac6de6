/*
 * Holds a model's publication settings with ready defaults: publish address 0, TTL 0xFF, publish
 * steps and resolution 0, transmit count and interval steps 1, and the credential and update flags
 * false. Setters store values as given with no range checks.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;

public class ModelPublicationData {
    /**
     * Null on a fresh instance until setControlModel is called, so callers must check
     * getControlModel before use.
     */
    private GenericControlModel controlModel = null;

    private int publishAddress = 0;
    private boolean publishCredentialFlag = false;
    private int publishTTL = 0xFF;
    private int publishSteps = 0x00;
    private int publishResolution = 0x00;
    /**
     * Count and interval steps start at 1 while steps and resolution start at 0. The setters
     * accept any int, including negatives, without clamping.
     */
    private int publishTransmitCount = 1;
    private int publishTransmitIntervalSteps = 1;
    private boolean isUpdate = false;

    public GenericControlModel getControlModel() {
        return controlModel;
    }

    public void setControlModel(GenericControlModel controlModel) {
        this.controlModel = controlModel;
    }

    public int getPublishAddress() {
        return publishAddress;
    }

    public void setPublishAddress(int publishAddress) {
        this.publishAddress = publishAddress;
    }

    public boolean isPublishCredentialFlag() {
        return publishCredentialFlag;
    }

    public void setPublishCredentialFlag(boolean publishCredentialFlag) {
        this.publishCredentialFlag = publishCredentialFlag;
    }

    public int getPublishTTL() {
        return publishTTL;
    }

    public void setPublishTTL(int publishTTL) {
        this.publishTTL = publishTTL;
    }

    public int getPublishSteps() {
        return publishSteps;
    }

    public void setPublishSteps(int publishSteps) {
        this.publishSteps = publishSteps;
    }

    public int getPublishResolution() {
        return publishResolution;
    }

    public void setPublishResolution(int publishResolution) {
        this.publishResolution = publishResolution;
    }

    public int getPublishTransmitCount() {
        return publishTransmitCount;
    }

    public void setPublishTransmitCount(int publishTransmitCount) {
        this.publishTransmitCount = publishTransmitCount;
    }

    public int getPublishTransmitIntervalSteps() {
        return publishTransmitIntervalSteps;
    }

    public void setPublishTransmitIntervalSteps(int publishTransmitIntervalSteps) {
        this.publishTransmitIntervalSteps = publishTransmitIntervalSteps;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
