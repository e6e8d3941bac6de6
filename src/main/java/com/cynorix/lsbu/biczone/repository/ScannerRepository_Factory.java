/*
 * Builds a ScannerRepository on demand. get() draws a Context and a MeshManagerApi from its two
 * providers and hands them to newInstance, which invokes the injected constructor; create only
 * wraps the providers.
 */
package com.cynorix.lsbu.biczone.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;

public final class ScannerRepository_Factory implements Factory<ScannerRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<MeshManagerApi> meshManagerApiProvider;

  public ScannerRepository_Factory(Provider<Context> contextProvider,
      Provider<MeshManagerApi> meshManagerApiProvider) {
    this.contextProvider = contextProvider;
    this.meshManagerApiProvider = meshManagerApiProvider;
  }

  @Override
  public ScannerRepository get() {
    // Each call builds a new ScannerRepository, so two get() calls produce two separate scanner
    // state holders.
    return newInstance(contextProvider.get(), meshManagerApiProvider.get());
  }

  public static ScannerRepository_Factory create(Provider<Context> contextProvider,
      Provider<MeshManagerApi> meshManagerApiProvider) {
    return new ScannerRepository_Factory(contextProvider, meshManagerApiProvider);
  }

  public static ScannerRepository newInstance(Context context, MeshManagerApi meshManagerApi) {
    return new ScannerRepository(context, meshManagerApi);
  }
}
