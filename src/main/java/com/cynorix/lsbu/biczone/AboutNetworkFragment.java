/*
 * Presents a dialog for renaming the active network profile and for switching to or deleting one
 * of the other stored profiles. It registers a listener on the shared ProfileManager, asks for the
 * profile list, and reacts to the callbacks: didGetProfiles fills the sorted list, while didSaved,
 * didSwapped and didDeleted finish the save, swap and delete flows. Each button handler records
 * the pending action in networkAction, shows a busy indicator and defers the ProfileManager call
 * on the main queue. A swap runs in two steps: it first saves the current profile under the typed
 * name, then didSaved swaps to the selected target.
 */
package com.cynorix.lsbu.biczone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cynorix.lsbu.biczone.adapter.TargetNameAdapter;
import com.cynorix.lsbu.biczone.service.model.ProfileManager;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AboutNetworkFragment extends DialogFragment {

    /**
     * Log tag taken from the runtime class's simple name and passed to every log call here.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Creates an instance with no arguments bundle set; the dialog takes its data from
     * ProfileManager.shared() once it is created.
     */
    public static AboutNetworkFragment newInstance() {
        AboutNetworkFragment fragment = new AboutNetworkFragment();
        return fragment;
    }

    /**
     * Host activity, cast to BaseActivity in onCreateDialog and used for the keyboard, the busy
     * indicator, messages and string lookups, so it is null until the dialog is created.
     */
    private BaseActivity mActivity;

    /**
     * Optional host callback; every call is guarded by a null check, so leaving it unset only
     * suppresses the notifications.
     */
    private AbountNetworkListener mListener;

    public void setAbountNetworkListener(AbountNetworkListener listener){
        mListener = listener;
    }

    /**
     * Kind of operation in flight, which tells the shared didSaved callback whether a save is
     * final or the first step of a swap.
     */
    private enum NetworkAction{
        save,
        swap,
        delete,
    }

    /**
     * Set by goSave, goSwap and btnDelDidPressed before the ProfileManager call; it is null until
     * the first action, and didSaved ignores callbacks while it is null.
     */
    private NetworkAction networkAction;

    private TextView tvNetworkNameTitle;
    private EditText etNetworkName;
    private Button dialogBtnSave;
    private EditText etTargetName;
    private ImageView btnSort;
    private SwipeRecyclerView rvTargetList;
    private Button dialogBtnSwap;
    private Button dialogBtnDelete;
    private TextView tvNoData;
    private TargetNameAdapter targetNameAdapter;
    /**
     * Names of the stored profiles other than the active one, refilled by didGetProfiles; save
     * uses it to detect an overwrite and swap uses it to detect a name clash.
     */
    private List<String> mProfiles = new ArrayList<>();
    /**
     * Starts ascending; the sort button toggles it between the two values and filterProfiles
     * re-sorts with it.
     */
    private SortingType sortingType = SortingType.increase;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        GlobalClass.myLoge(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        GlobalClass.myLoge(TAG, "onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        getArguments();
        GlobalClass.myLoge(TAG, "onCreateDialog");
        mActivity = (BaseActivity) requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_about_network_dialog, null);
        tvNetworkNameTitle = view.findViewById(R.id.tv_network_name_title);
        etNetworkName = view.findViewById(R.id.et_network_name);
        dialogBtnSave = view.findViewById(R.id.dialog_btn_save);
        dialogBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSaveDidPressed();
            }
        });
        etTargetName = view.findViewById(R.id.et_target_name);
        btnSort = view.findViewById(R.id.btn_sort);
        btnSort.setColorFilter(ContextCompat.getColor(getContext(), R.color.color007AFF));
        btnSort.setClickable(true);
        // Flips between increase and decrease; any other SortingType value is left unchanged, but
        // the icon and list are still refreshed.
        btnSort.setOnClickListener(btn -> {
            if(sortingType == SortingType.increase){
                sortingType = SortingType.decrease;
            }else if(sortingType == SortingType.decrease){
                sortingType = SortingType.increase;
            }
            btnSort.setImageResource(sortingType.icon());
            filterProfiles();
        });
        targetNameAdapter = new TargetNameAdapter(mActivity);
        targetNameAdapter.setOnItemClickListener(onItemClickListener);
        rvTargetList = view.findViewById(R.id.rv_target_list);
        rvTargetList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        DividerItemDecoration itemDec = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        rvTargetList.addItemDecoration(itemDec);
        rvTargetList.setItemViewSwipeEnabled(false);
        rvTargetList.setSwipeItemMenuEnabled(false);
        rvTargetList.setAdapter(targetNameAdapter);
        dialogBtnSwap = view.findViewById(R.id.dialog_btn_swap);
        dialogBtnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSwapDidPressed();
            }
        });
        dialogBtnDelete = view.findViewById(R.id.dialog_btn_delete);
        dialogBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDelDidPressed();
            }
        });
        tvNoData = view.findViewById(R.id.tv_no_data);
        Button btnExport = view.findViewById(R.id.dialog_btn_export);
        btnExport.setVisibility(View.GONE);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        builder.setView(view);
        // Registers this fragment's listener on the shared manager; results of later save, swap
        // and delete calls arrive through it.
        ProfileManager.shared().setListener(profileManagerListener);
        // Shows the active profile's name as the editable network name.
        etNetworkName.setText(ProfileManager.shared().getName());
        ProfileManager.shared().getProfiles();
        final AlertDialog dialog = builder.create();
        // Keeps the dialog from being resized or panned when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        btnSort.setImageResource(sortingType.icon());
        filterProfiles();
        return dialog;
    }

    /**
     * Shows the no-data label when the list is empty, sorts the list in place by the current order
     * and hands it to the adapter. Ascending uses String.compareTo, which is case-sensitive, so
     * "Zeta" sorts before "alpha"; descending is its exact reverse.
     */
    private void filterProfiles(){
        if(mProfiles.size() > 0){
            tvNoData.setVisibility(View.GONE);
        }else{
            tvNoData.setVisibility(View.VISIBLE);
        }
        if(sortingType == SortingType.increase) {
            mProfiles.sort((obj1, obj2) -> obj1.compareTo(obj2));
        }else if(sortingType == SortingType.decrease) {
            mProfiles.sort(Comparator.reverseOrder());
        }
        targetNameAdapter.refresh(mProfiles);
    }

    /**
     * Saves the current profile under the typed name, ignoring empty input. A name that exactly
     * matches another stored profile needs confirmation: OK saves anyway and Cancel restores the
     * active name. Because mProfiles excludes the active profile, retyping the active name saves
     * without asking.
     */
    private void btnSaveDidPressed(){
        GlobalClass.myLoge(TAG, "btnSaveDidPressed");
        mActivity.hideKeyboard(etNetworkName);
        final String name = etNetworkName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if(mProfiles.contains(name)) {
            UtilsDialog.showMessage(mActivity, mActivity.getString(R.string.AboutNetwork_existingFile_title),
                    mActivity.getString(R.string.btn_ok_txt),
                    mActivity.getString(R.string.btn_cancel_txt),
                    (dialogInterface, i) -> {
                        goSave(name);
                    },
                    (dialogInterface, i) -> {
                        etNetworkName.setText(ProfileManager.shared().getName());
                    });
            return;
        }
        goSave(name);
    }

    /**
     * Marks the action as save so that didSaved shows the saved message, shows the busy indicator,
     * and calls setName after a delay of 100 on the main queue.
     */
    private void goSave(final String name){
        networkAction = NetworkAction.save;
        mActivity.showWaiting(true);
        DispatchQueue.main().asyncDelayed(() -> {
            ProfileManager.shared().setName(name);
            return null;
        }, 100);
    }

    /**
     * Requires a selected target, then picks the name to save the current profile under: the typed
     * name, else the manager's name, else an empty string. A typed name that differs from the
     * active one (ignoring case) but equals another stored profile is replaced by the active name
     * and written back to the field. Example: active "Home", typed "Lab", "Lab" stored → the
     * profile is saved as "Home".
     */
    private void btnSwapDidPressed() {
        GlobalClass.myLoge(TAG, "btnSwapDidPressed");
        if (TextUtils.isEmpty(etTargetName.getText().toString())) {
            UtilsDialog.showMessage(mActivity, mActivity.getString(R.string.AboutNetwork_noSelect_title));
            return;
        }
        String currentName = "";
        if (!TextUtils.isEmpty(etNetworkName.getText().toString())) {
            currentName = etNetworkName.getText().toString();
        } else if (!TextUtils.isEmpty(ProfileManager.shared().getName())) {
            currentName = ProfileManager.shared().getName();
        }
        GlobalClass.myLoge(TAG, "currentName1:"+currentName);
        GlobalClass.myLoge(TAG, "ProfileManager.shared().getName():"+ProfileManager.shared().getName());
        if (!currentName.equalsIgnoreCase(ProfileManager.shared().getName())) {
            if (mProfiles.contains(currentName)) {
                GlobalClass.myLoge(TAG, "duplicate network name ... restore network name back first");
                currentName = ProfileManager.shared().getName();
                etNetworkName.setText(currentName);
            }
        }
        GlobalClass.myLoge(TAG, "currentName2:"+currentName);
        mActivity.hideKeyboard(etNetworkName);
        String finalCurrentName = currentName;
        // The swap starts only after the keyboard is hidden and a delay of 100 on the main queue
        // has passed.
        DispatchQueue.main().asyncDelayed(() -> {
            goSwap(finalCurrentName);
            return null;
        }, 100);
    }

    /**
     * First step of a swap: flags the action as swap and shows the import progress message before
     * calling setName. didSaved then reads the target from etTargetName and calls swapProfile,
     * whose result comes back in didSwapped.
     */
    private void goSwap(final String currentName){
        GlobalClass.myLoge(TAG, "goSwap:"+currentName);
        networkAction = NetworkAction.swap;
        mActivity.showProgressMsg(mActivity.getString(R.string.alert_import_title));
        DispatchQueue.main().asyncDelayed(() -> {
            ProfileManager.shared().setName(currentName);
            return null;
        }, 100);
    }

    /**
     * A row tap puts that profile's name into the target field, which swap and delete read as the
     * selection.
     */
    private final TargetNameAdapter.OnItemClickListener onItemClickListener = new TargetNameAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(String fileName) {
            GlobalClass.myLoge(TAG, "fileName:"+fileName);
            etTargetName.setText(fileName);
        }
    };

    private final ProfileManager.ProfileManagerListener profileManagerListener = new ProfileManager.ProfileManagerListener() {
        @Override
        public void didGetProfiles(List<String> profiles) {
            GlobalClass.myLoge(TAG, "didGetProfiles");
            mProfiles.clear();
            for(String profile: profiles){
                if(!profile.equalsIgnoreCase(ProfileManager.shared().getName())) {
                    mProfiles.add(profile);
                }
            }
            if(mProfiles.size() > 0){
                tvNoData.setVisibility(View.GONE);
            }else{
                tvNoData.setVisibility(View.VISIBLE);
            }
            if(sortingType == SortingType.increase) {
                mProfiles.sort((obj1, obj2) -> obj1.compareTo(obj2));
            }else if(sortingType == SortingType.decrease) {
                mProfiles.sort(Comparator.reverseOrder());
            }
            targetNameAdapter.refresh(mProfiles);
        }

        @Override
        public void didSaved(String errorMsg) {
            // action: save, swap
            GlobalClass.myLoge(TAG, "didSaved:"+errorMsg);
            if(networkAction == null){
                return;
            }
            if(networkAction == NetworkAction.swap) {
                GlobalClass.myLoge(TAG, "continue swapping...");
                final String targetName = etTargetName.getText().toString();
                if (!TextUtils.isEmpty(errorMsg)) {
                    mActivity.showWaiting(false);
                    UtilsDialog.showMessage(mActivity, errorMsg);
                } else if(!TextUtils.isEmpty(targetName)) {
                    // Example: active "Home", typed "Office", target "Lab" → setName("Office"),
                    // then, with no error, swapProfile("Lab").
                    ProfileManager.shared().swapProfile(targetName);
                } else {
                    mActivity.showWaiting(false);
                }
            }else{
                mActivity.showWaiting(false);
                if (!TextUtils.isEmpty(errorMsg)) {
                    UtilsDialog.showMessage(mActivity, errorMsg);
                }else {
                    UtilsDialog.showMessage(mActivity,
                            mActivity.getString(R.string.saved_title),
                            mActivity.getString(R.string.btn_ok_txt),
                            (dialogInterface, i) -> {
                                if(mListener != null){
                                    mListener.didChangedNetworkName();
                                }
                                // Reloading lets didGetProfiles drop the newly saved name from the
                                // target list.
                                DispatchQueue.main().asyncDelayed(() -> {
                                    ProfileManager.shared().getProfiles();
                                    return null;
                                }, 100);
                            });
                }
            }
        }

        @Override
        public void didSwapped(String errorMsg) {
            GlobalClass.myLoge(TAG, "didSwapped:"+errorMsg);
            // On a swap error, the method returns after hiding the indicator and showing the
            // error. On success, pressing OK clears the selection, notifies the listener and
            // closes the dialog.
            mActivity.showWaiting(false);
            if (!TextUtils.isEmpty(errorMsg)) {
                UtilsDialog.showMessage(mActivity, errorMsg);
                return;
            }
            UtilsDialog.showMessage(mActivity,
                    mActivity.getString(R.string.alert_import_finish),
                    mActivity.getString(R.string.btn_ok_txt),
                    (dialogInterface, i) -> {
                        DispatchQueue.main().asyncDelayed(() -> {
                            etTargetName.setText("");
                            targetNameAdapter.clearSelectIndex();
                            if(mListener != null){
                                mListener.didSwappedNetwork();
                            }
                            dismiss();
                            return null;
                        }, 100);
                    });
        }

        @Override
        public void didDeleted(String errorMsg) {
            GlobalClass.myLoge(TAG, "didDeleted:"+errorMsg);
            mActivity.showWaiting(false);
            String msg = TextUtils.isEmpty(errorMsg) ?
                    mActivity.getString(R.string.all_alert_remove_success_title) :
                    mActivity.getString(R.string.all_alert_remove_failed_title);
            UtilsDialog.showMessage(mActivity,
                    msg);
            DispatchQueue.main().asyncDelayed(() -> {
                etTargetName.setText("");
                targetNameAdapter.clearSelectIndex();
                ProfileManager.shared().getProfiles();
                return null;
            }, 100);

        }
    };

    /**
     * Deletes the profile named in the target field; if nothing is selected, it shows a prompt and
     * stops. The result arrives in didDeleted.
     */
    private void btnDelDidPressed(){
        GlobalClass.myLoge(TAG, "btnDelDidPressed");
        final String currentName = etTargetName.getText().toString();
        if(TextUtils.isEmpty(currentName)){
            UtilsDialog.showMessage(mActivity, mActivity.getString(R.string.AboutNetwork_noSelect_title));
            return;
        }
        networkAction = NetworkAction.delete;
        mActivity.showWaiting(true);
        DispatchQueue.main().asyncDelayed(() -> {
            ProfileManager.shared().delProfile(currentName);
            return null;
        }, 100);
    }

    /**
     * Requires a selected target, resolves that profile's file through ProfileManager and passes
     * it to the activity's share.
     */
    private void btnExportDidPressed(){
        GlobalClass.myLoge(TAG, "btnExportDidPressed");
        final String targetName = etTargetName.getText().toString();
        if (TextUtils.isEmpty(targetName)) {
            UtilsDialog.showMessage(mActivity, mActivity.getString(R.string.AboutNetwork_noSelect_title));
            return;
        }
        File file = ProfileManager.shared().getFilePath(targetName);
        mActivity.share(file);
    }

    /**
     * Host notifications: didChangedNetworkName fires after the user acknowledges a successful
     * save, and didSwappedNetwork fires after a finished swap is acknowledged, just before the
     * dialog dismisses.
     */
    public interface AbountNetworkListener{
        void didChangedNetworkName();

        void didSwappedNetwork();
    }

}
