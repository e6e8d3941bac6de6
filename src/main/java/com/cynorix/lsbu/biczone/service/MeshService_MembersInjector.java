/*
 * Dagger members injector for MeshService: injectMembers takes a repository from the provider at
 * injection time and passes it to the static helper, which writes the field.
 */
package com.cynorix.lsbu.biczone.service;

import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeshService_MembersInjector implements MembersInjector<MeshService> {
  private final Provider<NrfMeshRepository> nrfMeshRepositoryProvider;

  public MeshService_MembersInjector(Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    this.nrfMeshRepositoryProvider = nrfMeshRepositoryProvider;
  }

  public static MembersInjector<MeshService> create(
      Provider<NrfMeshRepository> nrfMeshRepositoryProvider) {
    return new MeshService_MembersInjector(nrfMeshRepositoryProvider);
  }

  @Override
  public void injectMembers(MeshService instance) {
    injectNrfMeshRepository(instance, nrfMeshRepositoryProvider.get());
  }

  public static void injectNrfMeshRepository(
      MeshService instance, NrfMeshRepository nrfMeshRepository) {
    // A direct field write, so the nrfMeshRepository field in MeshService must not be private.
    instance.nrfMeshRepository = nrfMeshRepository;
  }
}
