/*
 * Lets the user choose which devices, groups and scenes from a mesh export JSON are kept, then
 * stores the filtered result as JSON in GlobalClass.exportData. initView hands the intent's
 * MeshExportJson extra to an ExportSelectorModel and builds one picker entry per category. Picking
 * a category in the dialog loads that category's selectable labels from the model into the
 * adapter. Row check taps and the all-check button recount the current category's selection and
 * update the counter and the all-selected icon. OK serializes the model's MeshInfo inside a new
 * MeshData, while back empties exportData; both then leave the screen.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ExportSelectorAdapter;
import com.cynorix.lsbu.biczone.database.Model.ExportSelectorModel;
import com.cynorix.lsbu.biczone.database.Model.LTDMSSelectableLabelData;
import com.cynorix.lsbu.biczone.service.model.meshdata.MeshData;
import com.cynorix.lsbu.biczone.service.model.meshdata.MeshInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExportSelectorActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.tv_select_category_title)
    TextView tvSelectCategoryTitle;
    @BindView(R.id.tv_category_type)
    TextView tvCategoryType;
    @BindView(R.id.icon_check)
    ImageView iconCheck;
    @BindView(R.id.tv_check_count)
    TextView tvCheckCount;
    @BindView(R.id.btn_all_check)
    Button btnAllCheck;
    @BindView(R.id.rv_category_list)
    RecyclerView rvCategoryList;
    /**
     * One entry per category, keyed by its localized name, with the category's type index as its
     * value; the picker hands the chosen entry back to onModelSelected.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    private ExportSelectorModel.Category nowSelectCategory;
    private ExportSelectorModel exportSelectorModel;
    private ExportSelectorAdapter exportSelectorAdapter;
    /**
     * Index into categories, categoriesSelectAll and categoriesSelectCount for the category on
     * screen; it stays 0, the device slot, until a category is picked.
     */
    private int selectedFieldDataIndex;
    private List<ExportSelectorModel.Category> categories;
    private List<Boolean> categoriesSelectAll;
    /**
     * Parallel to categories by index; a slot holds the number of items loaded for that category,
     * not the number checked.
     */
    private List<Integer> categoriesSelectCount;
    private List<LTDMSSelectableLabelData> ltdmsSelectableLabelDataList;
    /**
     * Target of the next all-check tap. setCheckCount resyncs it to the real state, so a tap after
     * a partial selection selects everything, and a tap when all are checked clears everything.
     */
    private boolean inAllSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_selector;
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        // Tablet layouts use 14 for the title and category texts where phones use 18; the buttons
        // use 14 on both.
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
            setTextSize(tvSelectCategoryTitle, GlobalClass.RatioX(14));
            setTextSize(tvCategoryType, GlobalClass.RatioX(14));
        }else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
            setTextSize(tvSelectCategoryTitle, GlobalClass.RatioX(18));
            setTextSize(tvCategoryType, GlobalClass.RatioX(18));
        }

        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        tvCategoryType.setClickable(true);
        tvCategoryType.setOnClickListener(this);
        btnAllCheck.setOnClickListener(this);

        exportSelectorAdapter = new ExportSelectorAdapter(myActivity);
        exportSelectorAdapter.setOnItemClickListener(new ExportSelectorAdapter.OnItemClickListener() {
            @Override
            public void onCheckClick(int position) {
                GlobalClass.myLoge(TAG, "onCheckClick:" + position);
                // Recount from the model after each row toggle so the counter and icon match the
                // list.
                updateCheckAllCount();
            }
        });

        rvCategoryList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvCategoryList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvCategoryList.setAdapter(exportSelectorAdapter);
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras; if getExtras() returned null, this line would
        // throw.
        String meshExportJson = getIntent().getExtras().getString("MeshExportJson");
        GlobalClass.myLoge(TAG, "meshExportJson:" + meshExportJson);
        inAllSelected = true;
        exportSelectorModel = new ExportSelectorModel(myContext);
        exportSelectorModel.setMeshExportJson(meshExportJson);

        categories = new ArrayList<>();
        categories.add(ExportSelectorModel.Category.device);
        categories.add(ExportSelectorModel.Category.group);
        categories.add(ExportSelectorModel.Category.scene);

        categoriesSelectAll = new ArrayList<>();
        categoriesSelectAll.add(true);
        categoriesSelectAll.add(true);
        categoriesSelectAll.add(true);

        categoriesSelectCount = new ArrayList<>();
        categoriesSelectCount.add(0);
        categoriesSelectCount.add(0);
        categoriesSelectCount.add(0);

        // The category order fixes the picker order. Each entry's value is later used as an index
        // into categories, so each getTypeIdx must equal that category's position.
        for (int i = 0; i < categories.size(); i++) {
            ExportSelectorModel.Category nowCategory = categories.get(i);
            PickerData pickerData = new PickerData();
            pickerData.setItemKey(myActivity.getString(nowCategory.getStringIdx()));
            pickerData.setItemValue(nowCategory.getTypeIdx());
            pickerDataList.add(pickerData);
        }
    }

    private void categoryTypeClick() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");
                    tvCategoryType.setText(data.getItemKey());
                    // The picked value indexes categories directly; for example, value 2 selects
                    // scene and makes slot 2 of the parallel lists current.
                    nowSelectCategory = categories.get(data.getItemValue());
                    selectedFieldDataIndex = data.getItemValue();
                    exportSelectorModel.setSelectedCategory(nowSelectCategory);
                    ltdmsSelectableLabelDataList = exportSelectorModel.getDataList();
                    GlobalClass.myLoge(TAG, "ltdmsSelectableLabelDataList.size():" + ltdmsSelectableLabelDataList.size());
                    exportSelectorAdapter.refresh(ltdmsSelectableLabelDataList);
                    // Records how many items this category loaded; the count below then reflects
                    // this category's selection.
                    categoriesSelectCount.set(selectedFieldDataIndex, exportSelectorModel.getDataList().size());
                    updateCheckAllCount();
                }
            }

            @Override
            public void onCancel() {
            }
        });

        builder.display();
    }

    @Override
    public void onClick(View v) {
        // The back button and the back arrow share one path; the all-check button flips
        // inAllSelected before applying it.
        switch (v.getId()) {
            case R.id.btnOK:
                btnOkAction();
                break;
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                btnBackAction();
                break;
            case R.id.tv_category_type:
                categoryTypeClick();
                break;
            case R.id.btn_all_check:
                inAllSelected = !inAllSelected;
                didTapCheckAll(inAllSelected);
                break;
        }
    }

    private void btnOkAction() {
        GlobalClass.myLoge(TAG, "btnOkAction");
        //rebuild json
        MeshInfo newMeshInfo = exportSelectorModel.getMeshInfo();
        // The model's current MeshInfo is wrapped in a fresh MeshData, so the serialized JSON has
        // MeshData at its root.
        MeshData newMeshData = new MeshData();
        newMeshData.setMeshInfo(newMeshInfo);
        Gson gson = new Gson();
        String json = gson.toJson(newMeshData);
        GlobalClass.myLoge(TAG, "json:" + json);
        // The result is handed over through the shared static field; onBackToPrev then leaves the
        // screen.
        GlobalClass.exportData = json;
        onBackToPrev();
    }

    private void btnBackAction(){
        GlobalClass.myLoge(TAG, "btnBackAction");
        // Cancelling empties the shared field so a result from an earlier visit is not picked up.
        GlobalClass.exportData = "";
        onBackToPrev();
    }

    /**
     * Counts the selected items in the model's current list and treats the category as fully
     * selected when that count equals the list size. For example, 3 of 5 gives counter 3 with the
     * icon hidden, while an empty list gives 0 == 0 and shows the icon.
     */
    private void updateCheckAllCount() {
        int selectedCount = 0;
        for (int i = 0; i < exportSelectorModel.getDataList().size(); i++) {
            if (exportSelectorModel.getDataList().get(i).isSelected()) {
                selectedCount++;
            }
        }

        setCheckCount(selectedCount, selectedCount == exportSelectorModel.getDataList().size());
    }

    /**
     * Updates the counter text, the icon, inAllSelected and the current category's slot in
     * categoriesSelectAll together, so these stay consistent.
     */
    private void setCheckCount(int checkCount, boolean selectedIcon) {
        GlobalClass.myLoge(TAG, "setCheckCount:" + checkCount + "==selectedIcon:" + selectedIcon);
        tvCheckCount.setText(checkCount + "");
        inAllSelected = selectedIcon;
        categoriesSelectAll.set(selectedFieldDataIndex, selectedIcon);
        if (selectedIcon){
            iconCheck.setVisibility(View.VISIBLE);
        }else {
            iconCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the choice through the adapter, then sets the count without recounting: the whole
     * list size when selecting, 0 when clearing.
     */
    private void didTapCheckAll(boolean isAllSelected) {
        exportSelectorAdapter.setSelectAll(isAllSelected);
        // Before any category is picked there is no data list, which counts as 0.
        int count = exportSelectorModel.getDataList() != null ? exportSelectorModel.getDataList().size() : 0;
        setCheckCount(isAllSelected ? count : 0, isAllSelected);
    }
}
