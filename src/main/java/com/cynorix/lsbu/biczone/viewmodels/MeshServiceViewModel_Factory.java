/*
 * Dagger factory for MeshServiceViewModel. get reads one repository from the provider at call time
 * and hands it to newInstance.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeshServiceViewModel_Factory implements Factory<MeshServiceViewModel> {
  private final Provider<NrfMeshRepository> nrfMeshRepositoryProvider;

  public MeshServiceViewModel_Factory(Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    this.nrfMeshRepositoryProvider = nrfMeshRepositoryProvider;
  }

  // Returns a new ViewModel on each call; sharing of the repository depends on the provider's
  // scope.
  @Override
  public MeshServiceViewModel get() {
    return newInstance(nrfMeshRepositoryProvider.get());
  }

  public static MeshServiceViewModel_Factory create(
      Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    return new MeshServiceViewModel_Factory(nrfMeshRepositoryProvider);
  }

  public static MeshServiceViewModel newInstance(NrfMeshRepository nrfMeshRepository) {
    return new MeshServiceViewModel(nrfMeshRepository);
  }
}
