/*
 * Lists the ways a group operation can fail, and gives each a human-readable title for display.
 */
package com.cynorix.lsbu.biczone.service;

public enum GroupOperationError {
    unknown,
    timeout,
    pubSetFail,
    pubResetFail,
    subSetFail,
    subResetFail,
    invalidAction,
    ezGroupSetFail,
    ezGroupResetFail;

    /**
     * Maps each constant to its display label through the switch; every current constant has a
     * case, so the empty-string default is returned only for a constant added without one.
     */
    public String title() {
        String result = "";

        switch (this) {
            case unknown:
                result = "Unknown Device";
                break;
            case timeout:
                result = "Time Out";
                break;
            case pubSetFail:
                result = "Publication Set Fail";
                break;
            case pubResetFail:
                result = "Publication Reset Fail";
                break;
            case subSetFail:
                result = "Subscription Set Fail";
                break;
            case subResetFail:
                result = "Subscription Reset Fail";
                break;
            case invalidAction:
                result = "Invalid Action";
                break;
            case ezGroupSetFail:
                result = "EzGroup Set Fail";
                break;
            case ezGroupResetFail:
                result = "EzGroup Reset Fail";
                break;
            default:
                break;
        }
        return result;
    }
}
