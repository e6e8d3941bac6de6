package com.cynorix.lsbu.biczone.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.suke.widget.SwitchButton;

/**
 * A row of R.layout.list_label_item: title, sub title, check mark and an on/off switch that stays
 * hidden unless an adapter shows it.
 */
final class LabelViewHolder extends RecyclerView.ViewHolder {
    final TextView tvTitle;
    final TextView tvSubTitle;
    final ImageView iconCheck;
    final SwitchButton swOnOff;

    LabelViewHolder(final ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_label_item, parent, false));
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        iconCheck = itemView.findViewById(R.id.icon_check);
        swOnOff = itemView.findViewById(R.id.sw_on_off);
    }
}
