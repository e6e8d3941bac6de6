/*
 * Shows the file names given to refresh as LabelViewHolder rows and keeps at most one row
 * selected, tracked in mSelectIndex and drawn with the check mark. A tap moves the selection to
 * that row, redraws the list and reports the name; clearSelectIndex removes the selection.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The other network profiles by file name. A tap checks that row alone and reports its name.
 */
public class TargetNameAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private final List<String> mFileNames = new ArrayList<>();
    /**
     * -1 matches no position, so every row shows the empty check.
     */
    private int mSelectIndex = -1;
    private OnItemClickListener mOnItemClickListener;

    public TargetNameAdapter(final Activity activity) {
    }

    public interface OnItemClickListener {
        void onCheckClick(String fileName);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Copies the names, so the caller may go on reusing its list.
     */
    public void refresh(final List<String> fileNames) {
        mFileNames.clear();
        mFileNames.addAll(fileNames);
        notifyDataSetChanged();
    }

    public void clearSelectIndex() {
        mSelectIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new LabelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, final int position) {
        final String fileName = mFileNames.get(position);
        holder.tvTitle.setText(fileName);
        holder.iconCheck.setImageResource(position == mSelectIndex ? R.mipmap.icon_checkmark : R.mipmap.icon_holo_check);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time; while a layout change is pending this gives NO_POSITION (-1),
            // which leaves no row checked.
            mSelectIndex = holder.getBindingAdapterPosition();
            // The whole list is rebound because the row that was checked before has to be cleared
            // as well.
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCheckClick(fileName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileNames.size();
    }
}
