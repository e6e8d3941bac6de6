/*
 * Lists binding plus set and reset pairs for subscription, publication and lsbu, with unknown
 * last.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum ModelSetAction {
    bind,
    subSet,
    subReset,
    pubSet,
    pubReset,
    lsbuSet,
    lsbuReset,
    unknown
}
