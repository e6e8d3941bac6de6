package com.cynorix.lsbu.biczone.view.cocoadialog;

/**
 * alert: centred box. actionSheet: actions stacked at the bottom of the screen, the cancel ones
 * apart below the others. enableWebServer: an alert that also shows a QR code and an on/off switch.
 */
public enum CocoaDialogStyle {
    alert,
    actionSheet,
    enableWebServer
}
