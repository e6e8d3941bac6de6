/*
 * Two public integer mode codes, 0 and 1, and a package-private request code, 781.
 */
package com.cynorix.lsbu.biczone.utils;

public class UpdateManagerConstant {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
    static final int REQUEST_CODE = 781;
}
