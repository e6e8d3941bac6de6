package com.cynorix.lsbu.biczone.service;

import android.app.Service;

/**
 * Base of MeshService in place of the one Hilt generates: its fields are injected at the start of
 * onCreate, through the application's MeshService_GeneratedInjector.
 */
public abstract class Hilt_MeshService extends Service {

    @Override
    public void onCreate() {
        ((MeshService_GeneratedInjector) getApplication()).injectMeshService((MeshService) this);
        super.onCreate();
    }
}
