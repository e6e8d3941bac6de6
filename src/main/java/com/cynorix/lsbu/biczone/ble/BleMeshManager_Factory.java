/*
 * Dagger factory for BleMeshManager. get takes a Context from the provider at each call and passes
 * it to newInstance, so each get creates a new manager. create and newInstance let generated graph
 * code build the factory or the manager directly.
 */
package com.cynorix.lsbu.biczone.ble;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleMeshManager_Factory implements Factory<BleMeshManager> {
  private final Provider<Context> contextProvider;

  public BleMeshManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BleMeshManager get() {
    return newInstance(contextProvider.get());
  }

  public static BleMeshManager_Factory create(Provider<Context> contextProvider) {
    return new BleMeshManager_Factory(contextProvider);
  }

  public static BleMeshManager newInstance(Context context) {
    return new BleMeshManager(context);
  }
}
