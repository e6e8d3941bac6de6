/*
 * Builds an NrfMeshRepository on demand. get() pulls a MeshManagerApi and a BleMeshManager from
 * the two stored providers and passes them to newInstance, which calls the repository constructor
 * directly; create only wraps the providers.
 */
package com.cynorix.lsbu.biczone.repository;

import com.cynorix.lsbu.biczone.ble.BleMeshManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;

public final class NrfMeshRepository_Factory implements Factory<NrfMeshRepository> {
  private final Provider<MeshManagerApi> meshManagerApiProvider;

  private final Provider<BleMeshManager> bleMeshManagerProvider;

  public NrfMeshRepository_Factory(Provider<MeshManagerApi> meshManagerApiProvider,
      Provider<BleMeshManager> bleMeshManagerProvider) {
    this.meshManagerApiProvider = meshManagerApiProvider;
    this.bleMeshManagerProvider = bleMeshManagerProvider;
  }

  @Override
  public NrfMeshRepository get() {
    // Both providers are queried on every get() call, so each call can receive whatever instances
    // those providers hand out at that moment.
    return newInstance(meshManagerApiProvider.get(), bleMeshManagerProvider.get());
  }

  public static NrfMeshRepository_Factory create(
      Provider<MeshManagerApi> meshManagerApiProvider,
      Provider<BleMeshManager> bleMeshManagerProvider) {
    return new NrfMeshRepository_Factory(meshManagerApiProvider, bleMeshManagerProvider);
  }

  public static NrfMeshRepository newInstance(MeshManagerApi meshManagerApi,
      BleMeshManager bleMeshManager) {
    return new NrfMeshRepository(meshManagerApi, bleMeshManager);
  }
}
