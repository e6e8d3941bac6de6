/*
 * Displays LTDMSSelectableLabelData rows whose selected flags live in the list objects themselves.
 * refresh stores the caller's list without copying it, so the flag changes made by taps and by
 * setSelectAll are already in the caller's data. Each tap flips one flag, redraws that row and
 * reports its position.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.LTDMSSelectableLabelData;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one export category. A tap flips the item's own selected flag, so the caller's
 * list always holds the selection.
 */
public class ExportSelectorAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private List<LTDMSSelectableLabelData> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ExportSelectorAdapter(final Activity activity) {
    }

    public interface OnItemClickListener {
        void onCheckClick(int position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void refresh(final List<LTDMSSelectableLabelData> items) {
        // The list is kept by reference, so the caller must not swap its contents without calling
        // refresh or a notify method. A null list throws on the first item count.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Sets every item's flag to the same value, then redraws all rows.
     */
    public void setSelectAll(final boolean isSelected) {
        for (LTDMSSelectableLabelData item : mItems) {
            item.setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new LabelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, final int position) {
        final LTDMSSelectableLabelData item = mItems.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvSubTitle.setText(item.getSubTitle());
        holder.iconCheck.setImageResource(item.isSelected() ? R.mipmap.icon_checkmark : R.mipmap.icon_holo_check);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because the bound position may be out of date
            // after inserts or removals.
            int itemPosition = holder.getBindingAdapterPosition();
            item.setSelected(!item.isSelected());
            // Tapping an unselected item at position 2 sets its flag to true, redraws only row 2
            // with the checkmark, and then calls onCheckClick(2).
            notifyItemChanged(itemPosition);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCheckClick(itemPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
