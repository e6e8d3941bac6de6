/*
 * Builds the dependency graph in onCreate, in dependency order: the context, then the mesh API,
 * the BLE manager and the repository. DoubleCheck wraps the scoped providers, so each is created
 * once, lazily, on its first get. The scanner repository provider is left unscoped. The view-model
 * factory looks up a map filled once in onCreate. A lifecycle callback injects the two EZ screens
 * at creation, and the injector methods serve MeshService and the generated screens. Nothing here
 * works before onCreate has run.
 */
package com.cynorix.lsbu.biczone.di;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cynorix.lsbu.biczone.EzConfigActivity;
import com.cynorix.lsbu.biczone.EzConfigActivity_MembersInjector;
import com.cynorix.lsbu.biczone.EzGroupActivity;
import com.cynorix.lsbu.biczone.EzGroupActivity_MembersInjector;
import com.cynorix.lsbu.biczone.NewMainActivity;
import com.cynorix.lsbu.biczone.NewMainActivity_GeneratedInjector;
import com.cynorix.lsbu.biczone.ScanNodeActivity;
import com.cynorix.lsbu.biczone.ScanNodeActivity_GeneratedInjector;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.ble.BleMeshManager_Factory;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository_Factory;
import com.cynorix.lsbu.biczone.repository.ScannerRepository;
import com.cynorix.lsbu.biczone.repository.ScannerRepository_Factory;
import com.cynorix.lsbu.biczone.service.MeshService;
import com.cynorix.lsbu.biczone.service.MeshService_GeneratedInjector;
import com.cynorix.lsbu.biczone.service.MeshService_MembersInjector;
import com.cynorix.lsbu.biczone.viewmodels.ConfigNodesViewModel;
import com.cynorix.lsbu.biczone.viewmodels.ConfigNodesViewModel_Factory;
import com.cynorix.lsbu.biczone.viewmodels.RegisterNodesScannerViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import no.nordicsemi.android.meshprovisioner.MeshManagerApi;

/**
 * The application and its singletons, built by hand from the checked-in Dagger factories since
 * no annotation processor runs: one MeshManagerApi, BleMeshManager and NrfMeshRepository for the
 * whole process, a ScannerRepository for each view model (each registers its own receivers), the
 * factory of the view models the screens ask for, and
 * (in place of Hilt's component) the injectors of MeshService and the screens.
 */
public class MeshApplication extends Application implements MeshService_GeneratedInjector,
        ScanNodeActivity_GeneratedInjector, NewMainActivity_GeneratedInjector {

    /**
     * Set first in onCreate; getInstance returns null before that.
     */
    private static MeshApplication instance;
    /**
     * A plain ArrayList with no locking; getActivities hands out this same list, so callers change
     * it directly.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Provider<NrfMeshRepository> nrfMeshRepositoryProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public static MeshApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Wraps the already built application as a constant provider.
        final Provider<Context> contextProvider = InstanceFactory.create(this);
        // Nothing is built here; the MeshManagerApi is created on the first get and then reused.
        final Provider<MeshManagerApi> meshManagerApiProvider = DoubleCheck.provider(() -> new MeshManagerApi(this));
        final Provider<BleMeshManager> bleMeshManagerProvider = DoubleCheck.provider(BleMeshManager_Factory.create(contextProvider));
        nrfMeshRepositoryProvider = DoubleCheck.provider(NrfMeshRepository_Factory.create(meshManagerApiProvider, bleMeshManagerProvider));
        // Not wrapped in DoubleCheck, so every get builds a new ScannerRepository.
        final Provider<ScannerRepository> scannerRepositoryProvider = ScannerRepository_Factory.create(contextProvider, meshManagerApiProvider);

        final Map<Class<?>, Provider<? extends ViewModel>> viewModels = new HashMap<>();
        // Example: each new ConfigNodesViewModel gets the one shared NrfMeshRepository and a new
        // ScannerRepository of its own.
        viewModels.put(ConfigNodesViewModel.class, ConfigNodesViewModel_Factory.create(nrfMeshRepositoryProvider, scannerRepositoryProvider));
        viewModels.put(RegisterNodesScannerViewModel.class, () -> new RegisterNodesScannerViewModel(nrfMeshRepositoryProvider.get(), scannerRepositoryProvider.get()));
        // The factory object is created once, so getViewModelFactory always returns the same
        // instance.
        viewModelFactoryProvider = InstanceFactory.create(new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // A class not in the map makes get return null, and calling get on that null
                // throws NullPointerException.
                return modelClass.cast(viewModels.get(modelClass).get());
            }
        });

        // The EZ screens have no generated base; they are injected as they are created, in
        // Activity.onCreate (on every API level), before BaseActivity's findView reads the factory.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only these two classes are injected here; every other activity passes through
                // untouched.
                if (activity instanceof EzConfigActivity) {
                    EzConfigActivity_MembersInjector.create(viewModelFactoryProvider).injectMembers((EzConfigActivity) activity);
                } else if (activity instanceof EzGroupActivity) {
                    EzGroupActivity_MembersInjector.create(viewModelFactoryProvider).injectMembers((EzGroupActivity) activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The screens that are between onResume and onStop; BaseActivity keeps it up to date.
     */
    public List<Activity> getActivities() {
        // The live list itself, not a copy.
        return activities;
    }

    public ViewModelProvider.Factory getViewModelFactory() {
        // Throws NullPointerException if called before onCreate has built the provider.
        return viewModelFactoryProvider.get();
    }

    @Override
    public void injectMeshService(MeshService meshService) {
        // A new injector is made on each call, but the service always receives the singleton
        // repository.
        MeshService_MembersInjector.create(nrfMeshRepositoryProvider).injectMembers(meshService);
    }

    /**
     * Empty: this screen gets nothing injected here.
     */
    @Override
    public void injectScanNodeActivity(ScanNodeActivity scanNodeActivity) {
    }

    /**
     * Empty: this screen gets nothing injected here.
     */
    @Override
    public void injectNewMainActivity(NewMainActivity newMainActivity) {
    }
}
