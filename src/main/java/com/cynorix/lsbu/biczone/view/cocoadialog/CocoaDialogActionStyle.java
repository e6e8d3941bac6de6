package com.cynorix.lsbu.biczone.view.cocoadialog;

/**
 * normal: plain blue text. cancel: bold, and set apart in an action sheet. destructive: red text.
 */
public enum CocoaDialogActionStyle {
    normal,
    cancel,
    destructive
}
