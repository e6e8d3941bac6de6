/*
 * Names the kinds of edit operation, with none meaning no operation.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum EditAction {
    none,
    compositionData,
    reset,
    startDFU,
    qrCode,
    startAutoDFU,
    adminStartAutoDFU,
    dfuCamAutoDFU,
    ezReplace,
    ezRestore
}
