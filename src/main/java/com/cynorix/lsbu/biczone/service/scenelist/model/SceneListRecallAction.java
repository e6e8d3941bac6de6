/*
 * Names a scene list action as either recall or schedule.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public enum SceneListRecallAction {
    recall,
    schedule
}
