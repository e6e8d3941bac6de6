/*
 * Holds fixed default values: two 16-character UUID halves, plus major and minor bounds spanning 0
 * to 0xFFFF.
 */
package com.cynorix.lsbu.biczone.service;

public class DefaultUuid {

    public static final String uuid_hb8 = "0123456789ABCDEF";

    public static final String uuid_lb8 = "0123456789ABCDEF";

    public static final int major_Low = 0;
    public static final int major_high = 0xFFFF;
    public static final int minor_Low = 0;
    public static final int minor_high = 0xFFFF;

}
