/*
 * Callback reporting that a GroupSceneList was saved, with an API-success flag.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;

public interface SceneListVCListener {
    void didSaved(boolean apiOK, GroupSceneList scennList);

}
