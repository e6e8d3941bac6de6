/*
 * Dagger factory that builds ConfigNodesViewModel from two repository providers. get asks each
 * provider for a repository at call time and passes both to newInstance. newInstance calls the
 * package-private constructor, which is reachable because this class is in the same package.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.repository.ScannerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigNodesViewModel_Factory implements Factory<ConfigNodesViewModel> {
  private final Provider<NrfMeshRepository> nrfMeshRepositoryProvider;

  private final Provider<ScannerRepository> scannerRepositoryProvider;

  public ConfigNodesViewModel_Factory(Provider<NrfMeshRepository> nrfMeshRepositoryProvider,
      Provider<ScannerRepository> scannerRepositoryProvider) {
    this.nrfMeshRepositoryProvider = nrfMeshRepositoryProvider;
    this.scannerRepositoryProvider = scannerRepositoryProvider;
  }

  // Each call builds a new ViewModel; whether the repositories are shared depends on how the
  // providers are scoped.
  @Override
  public ConfigNodesViewModel get() {
    return newInstance(nrfMeshRepositoryProvider.get(), scannerRepositoryProvider.get());
  }

  public static ConfigNodesViewModel_Factory create(
      Provider<NrfMeshRepository> nrfMeshRepositoryProvider,
      Provider<ScannerRepository> scannerRepositoryProvider) {
    return new ConfigNodesViewModel_Factory(nrfMeshRepositoryProvider, scannerRepositoryProvider);
  }

  // Lets callers build the ViewModel directly from instances, without providers.
  public static ConfigNodesViewModel newInstance(NrfMeshRepository nrfMeshRepository,
      ScannerRepository scannerRepository) {
    return new ConfigNodesViewModel(nrfMeshRepository, scannerRepository);
  }
}
