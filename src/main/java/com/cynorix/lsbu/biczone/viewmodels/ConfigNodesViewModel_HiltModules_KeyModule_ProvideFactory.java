/*
 * Supplies the ConfigNodesViewModel key string from KeyModule through one shared factory instance.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigNodesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  // The holder class defers creating the single instance until first use, relying on class
  // initialization.
  public static ConfigNodesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module ever returns null.
    return Preconditions.checkNotNullFromProvides(ConfigNodesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ConfigNodesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConfigNodesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
