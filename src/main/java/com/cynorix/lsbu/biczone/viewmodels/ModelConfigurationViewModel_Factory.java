/*
 * Dagger factory that creates ModelConfigurationViewModel from a provider of NrfMeshRepository.
 * get fetches the repository when called and delegates to newInstance, which reaches the
 * package-private constructor.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModelConfigurationViewModel_Factory implements Factory<ModelConfigurationViewModel> {
  private final Provider<NrfMeshRepository> nrfMeshRepositoryProvider;

  public ModelConfigurationViewModel_Factory(
      Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    this.nrfMeshRepositoryProvider = nrfMeshRepositoryProvider;
  }

  @Override
  public ModelConfigurationViewModel get() {
    return newInstance(nrfMeshRepositoryProvider.get());
  }

  // create only wraps the provider; nothing is fetched until get is called.
  public static ModelConfigurationViewModel_Factory create(
      Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    return new ModelConfigurationViewModel_Factory(nrfMeshRepositoryProvider);
  }

  public static ModelConfigurationViewModel newInstance(NrfMeshRepository nrfMeshRepository) {
    return new ModelConfigurationViewModel(nrfMeshRepository);
  }
}
