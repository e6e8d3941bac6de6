/*
 * Lists two menu option kinds as bare constants, with no data or behavior.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum MenuOptType {
    opt_add_device,
    opt_group_setting,
}
