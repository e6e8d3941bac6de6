/*
 * Lists three schedule actions: set, reset and overlimit.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public enum ScheduleAction {
    set,reset, overlimit
}
