/*
 * Lists the scan and connection states a caller can report, starting at non.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum ConnectType {
    non,
    startScan,
    stopScan,
    startConnect,
    connecting,
    connected,
    disconnected
}
