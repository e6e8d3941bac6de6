/*
 * Supplies the MeshServiceViewModel key string from KeyModule through one shared factory instance.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeshServiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  // Returns the single instance, which the holder class creates lazily through class
  // initialization.
  public static MeshServiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module ever returns null.
    return Preconditions.checkNotNullFromProvides(MeshServiceViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MeshServiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MeshServiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
