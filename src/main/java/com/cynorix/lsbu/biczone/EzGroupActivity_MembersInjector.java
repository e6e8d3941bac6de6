/*
 * Fills the view-model factory field of an EzGroupActivity. create wraps a Provider in an
 * injector, and injectMembers takes one factory from that provider and stores it through the
 * static setter. The setter can also be called directly with a ready factory.
 */
package com.cynorix.lsbu.biczone;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EzGroupActivity_MembersInjector implements MembersInjector<EzGroupActivity> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public EzGroupActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<EzGroupActivity> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new EzGroupActivity_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(EzGroupActivity instance) {
    // A new get() is made on each injection, so whether activities share one factory depends on
    // the provider it was built with.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(EzGroupActivity instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
