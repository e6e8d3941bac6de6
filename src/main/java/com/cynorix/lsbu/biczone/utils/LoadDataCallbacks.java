package com.cynorix.lsbu.biczone.utils;

/*        This interface is used to notify UI what kind of data has been loaded.        */

public interface LoadDataCallbacks {

    void onGroupLoaded();
    void onSceneLoaded();
    void onNodeLoaded();

}
