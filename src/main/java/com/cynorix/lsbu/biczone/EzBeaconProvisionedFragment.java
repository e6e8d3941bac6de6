/*
 * Shows the nodes that the unprovisioned-node page has provisioned, in a list whose rows cannot be
 * swiped. Rows come from the host EzBeaconConfigActivity's provisionNodeDataList, which the other
 * page fills, and refreshProvisionData pushes that list into the adapter on demand. onAttach must
 * run before onCreateView, because the adapter and layout manager are built with the activity
 * reference it stores.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BeaconProvisionAdapter;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EzBeaconProvisionedFragment extends Fragment {
    @BindView(R.id.rv_provision_list)
    SwipeRecyclerView rvProvisionList;

    private String TAG = getClass().getSimpleName();
    private Context myContext;
    private EzBeaconConfigActivity myActivity;
    private BeaconProvisionAdapter beaconProvisionAdapter;

    public static EzBeaconProvisionedFragment newInstance() {
        return new EzBeaconProvisionedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ez_beacon_provisioned, container, false);
        ButterKnife.bind(this, view);

        // myActivity is non-null here because onAttach comes before onCreateView in the fragment
        // lifecycle.
        beaconProvisionAdapter = new BeaconProvisionAdapter(myActivity);
        rvProvisionList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvProvisionList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // Item swipes and swipe menus are both turned off, so rows are display-only.
        rvProvisionList.setItemViewSwipeEnabled(false);
        rvProvisionList.setSwipeItemMenuEnabled(false);
        rvProvisionList.setAdapter(beaconProvisionAdapter);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        myActivity = (EzBeaconConfigActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView(){
        GlobalClass.myLoge(TAG, "init");
    }

    /**
     * Relies on onCreateView having created the adapter; calling this before the view exists
     * dereferences a null adapter.
     */
    public void refreshProvisionData(){
        beaconProvisionAdapter.refresh(myActivity.provisionNodeDataList);
    }
}
