package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.cynorix.lsbu.biczone.di.MeshApplication;

/**
 * Base of NewMainActivity: injection before onCreate, and the application's view-model factory
 * for new ViewModelProvider(this), as Hilt's generated base would give it.
 */
public abstract class DBiCZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((NewMainActivity_GeneratedInjector) getApplication()).injectNewMainActivity((NewMainActivity) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ((MeshApplication) getApplication()).getViewModelFactory();
    }
}
