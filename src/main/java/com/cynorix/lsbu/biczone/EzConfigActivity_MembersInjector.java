/*
 * Sets the activity's view-model factory field. On each call, injectMembers takes one factory from
 * the held provider and passes it to the static setter, which writes it straight into the
 * activity's field.
 */
package com.cynorix.lsbu.biczone;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EzConfigActivity_MembersInjector implements MembersInjector<EzConfigActivity> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public EzConfigActivity_MembersInjector(Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<EzConfigActivity> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new EzConfigActivity_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(EzConfigActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Being static, this can also be called with a factory obtained some other way; it assigns with
   * no checks, so a null factory is stored as null.
   */
  public static void injectMViewModelFactory(EzConfigActivity instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
