/*
 * Shows the stored groups as a searchable, sortable list and opens the group configuration screen
 * for a tapped group or for the add entry. onAttach captures the host BaseActivity and a
 * GroupInfoDao, onCreateView binds the views and wires the search box, sort button and adapter,
 * and onResume calls showGroup. showGroup loads groups on a background queue into groupDatas.
 * filterGroups then copies the matches into groupList, sorts them and refreshes the adapter. On
 * tablets the configuration opens in the frame_group_config panel, on phones in
 * GroupsConfigActivity.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GroupListAdapter;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GroupsRegisterFragment extends Fragment implements View.OnClickListener, GroupListAdapter.OnItemClickListener {
    private String TAG = getClass().getSimpleName();
    private BaseActivity myActivity;
    private Context myContext;
    /**
     * Cycles none, increase, decrease on each tap of the sort button; none keeps the order
     * returned by the DAO.
     */
    private SortingType sortingType = SortingType.none;
    private GroupInfoDao groupInfoDao;
    /**
     * The list the adapter is built with; filterGroups clears and refills this same instance, then
     * passes it to the adapter's refresh.
     */
    private List<GroupsModel> groupList=new ArrayList<>();
    private GroupListAdapter mAdapter;
    /**
     * Full unfiltered result of the last load, replaced as a whole from the background queue.
     */
    private List<GroupsModel> groupDatas = new ArrayList<>();
    /**
     * Null until the user types; TextUtils.isEmpty treats null and empty alike, so both show every
     * group.
     */
    private String strSearchWord;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.sv_group)
    SearchView svGroup;
    @BindView(R.id.btn_sort_gp)
    ImageView btnSortGp;
    @BindView(R.id.rv_group_list)
    RecyclerView rvGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.fragment_groups_register, container, false);
        ButterKnife.bind(this, topView);
        // myActivity is already set here because onAttach runs before onCreateView.
        tvTitle.setText(myActivity.getString(R.string.groups_register_activity_title));
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        svGroup.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                strSearchWord = newText;
                changeFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering on each change narrows the list as the user types; returning true
                // marks the change as handled.
                strSearchWord = newText;
                filterGroups();
                return true;
            }
        });
        btnSortGp.setColorFilter(ContextCompat.getColor(myActivity, com.cynorix.lsbu.biczone.R.color.color007AFF));
        btnSortGp.setClickable(true);
        // Example: starting from none, three taps go to increase, decrease and back to none,
        // swapping the icon each time and re-running the filter so the new order shows at once.
        btnSortGp.setOnClickListener(view1 -> {
            changeFocus();
            if (sortingType == SortingType.none) {
                sortingType = SortingType.increase;
            } else if (sortingType == SortingType.increase) {
                sortingType = SortingType.decrease;
            } else if (sortingType == SortingType.decrease) {
                sortingType = SortingType.none;
            }
            btnSortGp.setImageResource(sortingType.icon());
            filterGroups();
        });
        rvGroups.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvGroups.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        // The adapter starts with the still empty groupList; rows appear only after showGroup has
        // loaded data and filterGroups refreshes it.
        mAdapter = new GroupListAdapter(myActivity, groupList, true);
        mAdapter.setOnItemClickListener(this);
        rvGroups.setAdapter(mAdapter);
        return topView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
        groupInfoDao = new GroupInfoDao(myActivity);
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "GroupsRegisterFragment--onResume");
        super.onResume();
        changeFocus();
        showGroup();
    }

    /**
     * Moves focus to the container around the search box and hides the soft keyboard, so the
     * search view stops editing before navigation, sorting or reload.
     */
    private void changeFocus() {
        rlSearchView.requestFocus();
        myActivity.hideKeyboard(rlSearchView);
    }

    protected void showGroup() {
        // The DAO read runs on the global queue; filterGroups is then posted to
        // DispatchQueue.main, the same queue filterGroups uses for the adapter refresh.
        DispatchQueue.global().async(() -> {
                    groupDatas = groupInfoDao.findAllForUsedGroup();
                    DispatchQueue.main().async(() -> {
                                filterGroups();
                                return null;
                            }
                    );
                    return null;
                }
        );
    }

    private void filterGroups() {
        // Example: with the word "Lob" and groups Lobby, Hall and lobby 2, both sides are
        // lowercased, so Lobby and lobby 2 are kept; an empty or null word copies every group.
        if (TextUtils.isEmpty(strSearchWord)) {
            groupList.clear();
            groupList.addAll(groupDatas);
        } else {
            groupList.clear();
            String search = strSearchWord.toLowerCase();
            for (int i = 0; i < groupDatas.size(); i++) {
                GroupsModel item = groupDatas.get(i);
                if (item.getName().toLowerCase().contains(search)) {
                    groupList.add(item);
                }
            }
        }
        // Both sorts compare names with String.compareTo, which is case sensitive, so in increase
        // order "Zone" comes before "hall"; decrease just swaps the operands.
        if (sortingType == SortingType.increase) {
            groupList.sort(Comparator.comparing(GroupsModel::getName));
        } else if (sortingType == SortingType.decrease) {
            groupList.sort((o1, o2) -> o2.getName().compareTo(o1.getName()));
        }
        // The refresh is posted to the main queue even when this runs from a search callback, so
        // the adapter is always updated from that queue.
        DispatchQueue.main().async(() -> {
            mAdapter.refresh(groupList, true);
            return null;
        });
    }

    @Override
    public void onClick(View view) {
        // Both the back arrow and the back button return to the previous screen through the host
        // activity.
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                myActivity.onBackToPrev();
                break;

        }
    }

    @Override
    public void onAddNewGroupItemClick() {
        changeFocus();
        if (GlobalClass.isTabletMode) {
            GroupsConfigFragment groupsConfigFragment = (GroupsConfigFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config);
            if (groupsConfigFragment == null) {
                groupsConfigFragment = GroupsConfigFragment.newInstance(0, "",true);
                FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_group_config, groupsConfigFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            Intent mIntent = new Intent(myActivity, GroupsConfigActivity.class);
            mIntent.putExtra("canEdit", true);
            startActivity(mIntent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    @Override
    public void onGroupItemClick(GroupsModel groupData) {
        changeFocus();
        if (GlobalClass.isTabletMode) {
            GroupsConfigFragment groupsConfigFragment = (GroupsConfigFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config);
            if (groupsConfigFragment == null) {
                groupsConfigFragment = GroupsConfigFragment.newInstance(groupData.getId(), groupData.getName(),true);
                FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_group_config, groupsConfigFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            Intent mIntent = new Intent(myActivity, GroupsConfigActivity.class);
            mIntent.putExtra("groupId", groupData.getId());
            mIntent.putExtra("groupName", groupData.getName());
            mIntent.putExtra("canEdit", true);
            startActivity(mIntent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }
}
