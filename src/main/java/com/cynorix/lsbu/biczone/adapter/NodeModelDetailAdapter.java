/*
 * Lists a node's models grouped by element, with a header row before each run of models that share
 * an element and a detail row for each model. setListItems builds the mixed list, and
 * getItemViewType tells headers from details by their SectionItem type. The returned layout id is
 * also the resource that onCreateViewHolder inflates. Detail rows show the subscription names and
 * the publish name, and they route the Sub, Pub, Cadence and Bind buttons to the listener with the
 * row's ModelData. Which buttons show depends on the model's bound and sensor flags.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.ModelData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class NodeModelDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout resource ids serve as view types, so onCreateViewHolder can inflate viewType
     * directly.
     */
    static final int VIEW_TYPE_SECTION = R.layout.item_menu_node_model_section;
    static final int VIEW_TYPE_DETAIL = R.layout.item_menu_node_model_detail;
    /**
     * Static, and the holder reads it in bind. It is set from the parent in
     * onCreateViewHolder, so holders are only bound after one has been created.
     */
    private static Context mContext;
    private String TAG = this.getClass().getSimpleName();
    private List<ModelData> mListItems = new ArrayList<>();
    /**
     * Held per adapter instance. The last listener set on this adapter wins.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new NodeModelDetailHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NodeModelDetailHolder) holder).bind(mListItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are the SectionItem entries inserted by setListItems; every other entry is a
        // detail row.
        if (mListItems.get(position) instanceof SectionItem)
            return VIEW_TYPE_SECTION;
        else
            return VIEW_TYPE_DETAIL;
    }

    /**
     * One holder class serves both row types; only the views for its viewType are looked up.
     */
    private class NodeModelDetailHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so bind knows which set of views the constructor found; the other set stays null.
         */
        private int viewType;
        //section
        private TextView sectionTitle;
        //detail
        private TextView detailTitleName;
        private TextView detailSubName;
        private Button detailBtnSub;
        private TextView detailPubName;
        private Button detailBtnPub;
        private Button detailBtnBind;
        private Button detailBtnCadence;
        NodeModelDetailHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == VIEW_TYPE_SECTION) {
                sectionTitle = itemView.findViewById(R.id.section_title);
            } else if (viewType == VIEW_TYPE_DETAIL) {
                detailTitleName = itemView.findViewById(R.id.detail_title_name);
                detailSubName = itemView.findViewById(R.id.detail_sub_name);
                detailBtnSub = itemView.findViewById(R.id.detail_btn_sub);
                detailPubName = itemView.findViewById(R.id.detail_pub_name);
                detailBtnPub = itemView.findViewById(R.id.detail_btn_pub);
                detailBtnCadence = itemView.findViewById(R.id.detail_btn_cadence);
                detailBtnBind = itemView.findViewById(R.id.detail_btn_bind);
            }
        }

        void bind(ModelData item) {
            if (this.viewType == VIEW_TYPE_SECTION) {
                sectionTitle.setText(item.getName());
            } else if (this.viewType == VIEW_TYPE_DETAIL) {
                detailTitleName.setText(item.getName());
                //************sub*****************
                String subStr = "";
                // Joins the subscription names with commas and no spaces: ["a","b"] gives "a,b",
                // and an empty list gives empty text.
                for (int i = 0; i < item.getSubNames().size(); i++) {
                    subStr += item.getSubNames().get(i);
                    if (i < (item.getSubNames().size() - 1)) {
                        subStr += ",";
                    }
                }
                detailSubName.setText(subStr);
                // Listeners are set again on every bind so a recycled row reports its current
                // item; each one checks for a listener at click time.
                detailBtnSub.setOnClickListener(v -> {
                    GlobalClass.myLoge("NodeModelDetail", "detailBtnSubClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBtnSubClick(item);
                    }

                });
                //***********pub******************
                detailPubName.setText(item.getPubName());
                detailBtnPub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalClass.myLoge("NodeModelDetail", "detailBtnPubClick");
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onBtnPubClick(item);
                        }

                    }
                });
                //***********cadence******************
                if (item.isHaveSensorModel()) {
                    detailBtnCadence.setVisibility(View.VISIBLE);
                    detailBtnCadence.setOnClickListener(v -> {
                        GlobalClass.myLoge("NodeModelDetail", "detailBtnCadenceClick");
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onBtnCadenceClick(item);
                        }

                    });
                } else {
                    detailBtnCadence.setVisibility(View.GONE);
                    // Clearing the listener stops a recycled row without a sensor model from
                    // reporting an earlier item.
                    detailBtnCadence.setOnClickListener(null);
                }

                //***************bind**********************************************
                if (item.isBind()) {
                    detailBtnPub.setVisibility(View.VISIBLE);
                    detailBtnSub.setVisibility(View.VISIBLE);
                    detailBtnBind.setVisibility(View.VISIBLE);
                    detailBtnBind.setBackground(ContextCompat.getDrawable(mContext, com.cynorix.lsbu.biczone.R.drawable.btn_unbind_round_layout));
                    detailBtnBind.setText("Unbind");
                } else {
                    detailBtnPub.setVisibility(View.GONE);
                    detailBtnSub.setVisibility(View.GONE);
                    detailBtnCadence.setVisibility(View.GONE);
                    detailBtnBind.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_bind_round_layout));
                    detailBtnBind.setText("Bind");
                    detailBtnBind.setVisibility(View.VISIBLE);
                }
                detailBtnBind.setOnClickListener(v -> {
                    GlobalClass.myLoge("NodeModelDetail", "detailBtnBindClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBtnBindClick(item);
                    }

                });
            }
        }
    }

    /**
     * Copies the given models and then inserts the headers. Inserting at i and then incrementing
     * moves i onto the model that was pushed forward, and count grows to keep the loop bound
     * right. E.g. elements [0,0,1] become [Element 1, a, b, Element 2, c]. Each model is compared
     * only with the latest header, so [0,1,0] gets three headers.
     */
    public void setListItems(List<ModelData> listItems) {
        mListItems.clear();
        mListItems.addAll(listItems);
        int count = mListItems.size();
        int i = 0;
        SectionItem section = null;
        // insert a section header before each run of items sharing an element
        while (i < count) {
            if (section == null || section.getElement() != mListItems.get(i).getElement()) {
                int element = mListItems.get(i).getElement();
                // Headers number elements from 1, so element 0 appears as "Element 1".
                String header = "Element " + (element + 1);
                section = new SectionItem(header, element);
                mListItems.add(i, section);
                count++;
            }
            i++;
        }
        notifyDataSetChanged();
    }

    /**
     * Marker subtype: only its type matters to getItemViewType, and it carries a name and an
     * element like any model.
     */
    private static class SectionItem extends ModelData {
        SectionItem(String name, int element) {
            super(name, element);
        }
    }

    /**
     * Each callback receives the ModelData of the row whose button was pressed.
     */
    public interface OnItemClickListener {
        void onBtnCadenceClick(ModelData item);

        void onBtnSubClick(ModelData item);

        void onBtnPubClick(ModelData item);

        void onBtnBindClick(ModelData item);
    }

}
