/*
 * Two Dagger modules register ConfigNodesViewModel under its fully qualified class name.
 * BindsModule binds it into a string-keyed ViewModel map, and KeyModule adds the same name to a
 * string set.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ConfigNodesViewModel_HiltModules {
  private ConfigNodesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must match the string returned by KeyModule.provide exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.cynorix.lsbu.biczone.viewmodels.ConfigNodesViewModel")
    public abstract ViewModel binds(ConfigNodesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
        return "com.cynorix.lsbu.biczone.viewmodels.ConfigNodesViewModel";
    }
  }
}
