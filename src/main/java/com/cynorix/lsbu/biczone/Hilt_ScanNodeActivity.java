package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.cynorix.lsbu.biczone.di.MeshApplication;

/**
 * Base of ScanNodeActivity in place of the one Hilt generates: injection before onCreate, and the
 * application's view-model factory for new ViewModelProvider(this).
 */
public abstract class Hilt_ScanNodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((ScanNodeActivity_GeneratedInjector) getApplication()).injectScanNodeActivity((ScanNodeActivity) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ((MeshApplication) getApplication()).getViewModelFactory();
    }
}
