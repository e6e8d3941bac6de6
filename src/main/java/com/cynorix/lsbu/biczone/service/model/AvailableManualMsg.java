package com.cynorix.lsbu.biczone.service.model;

/**
 * Answer of a scene list's availableManualActivate: whether a manual recall is allowed, and the
 * message to show when it is not.
 */
public class AvailableManualMsg {

    private boolean available;

    private String message;

    public AvailableManualMsg(boolean available, String message) {
        this.available = available;
        this.message = message;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getMessage() {
        return message;
    }
}
