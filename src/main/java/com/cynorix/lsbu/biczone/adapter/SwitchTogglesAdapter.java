/*
 * Holds the SceneToggleData slots built by genSceneToggleButton, but displays and returns only the
 * first showCount of them. Slots are filled in two ways: setSceneToggleData copies a scene into
 * the slot whose 1-based index matches, and updateItem sets the scene number and name by list
 * position after the user picks for a tapped row. getSelectSceneToggle then returns a copy of the
 * visible slots for saving or sending.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.SceneToggleData;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene-toggle slots of a switch (index 1..count), each with the scene it recalls. Only the
 * first showCount slots are shown and handed back by getSelectSceneToggle.
 */
public class SwitchTogglesAdapter extends RecyclerView.Adapter<SwitchTogglesAdapter.ViewHolder> {

    /**
     * Button count for each switch model; genSceneToggleButton uses it to split slots across
     * buttons.
     */
    public enum SwitchType {
        SW3(3), SW4(4), SW6(6), VSW(4), DTA(6);

        private final int btnCount;

        SwitchType(int btnCount) {
            this.btnCount = btnCount;
        }
    }

    private final Activity mContext;
    private final List<SceneToggleData> toggleList = new ArrayList<>();
    private int showCount = 0;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onSceneNameClick(int dataIndex);
    }

    public SwitchTogglesAdapter(Activity activity) {
        this.mContext = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Makes count empty slots. With perButton the slots are split evenly over the switch's
     * buttons and labelled button-slot (1-1, 1-2, 2-1 ...); otherwise they are numbered 1..count.
     */
    public void genSceneToggleButton(int count, boolean perButton, SwitchType switchType) {
        toggleList.clear();
        // Integer division rounds down, with a floor of one slot per button. Example: 12 slots on
        // SW6 give 2 per button, labelled 1-1, 1-2, 2-1 up to 6-2. With 4 slots on SW6, 4/6 is 0
        // and is raised to 1, so buttons 1 to 4 get one slot each.
        int slotsPerButton = Math.max(1, count / switchType.btnCount);
        for (int i = 0; i < count; i++) {
            SceneToggleData data = new SceneToggleData();
            data.setIndex(i + 1);
            if (perButton) {
                data.setButtonIndex(i / slotsPerButton + 1);
                data.setButtonSceneIndex(i % slotsPerButton + 1);
            }
            toggleList.add(data);
        }
        // All the new slots start visible; setSceneToggleShowCount can lower the number shown
        // later.
        showCount = count;
        notifyDataSetChanged();
    }

    public void setSceneToggleShowCount(int count) {
        // Changes only how many rows are visible, not the slot data; getItemCount caps a count
        // larger than the slot list.
        showCount = count;
        notifyDataSetChanged();
    }

    public List<SceneToggleData> getSelectSceneToggle() {
        // Copies the sublist, so the result stays valid after toggleList is cleared or rebuilt;
        // the slot objects themselves are still shared with the adapter.
        return new ArrayList<>(toggleList.subList(0, getItemCount()));
    }

    public void setSceneToggleData(SceneToggleData data) {
        for (int i = 0; i < toggleList.size(); i++) {
            SceneToggleData slot = toggleList.get(i);
            // Matches the 1-based slot index, not the list position; data whose index matches no
            // slot is dropped. The slot's button labels are left unchanged.
            if (slot.getIndex() == data.getIndex()) {
                slot.setSceneNum(data.getSceneNum());
                slot.setSceneName(data.getSceneName());
                slot.setDimTransition(data.getDimTransition());
                slot.setCctTransition(data.getCctTransition());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * dataIndex is a list position, as delivered by onSceneNameClick, and must lie within
     * toggleList.
     */
    public void updateItem(int sceneNum, String sceneName, int dataIndex) {
        toggleList.get(dataIndex).setSceneNum(sceneNum);
        toggleList.get(dataIndex).setSceneName(sceneName);
        notifyItemChanged(dataIndex);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_scene_toggle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneToggleData data = toggleList.get(position);
        if (data.getButtonIndex() > 0) {
            holder.tvToggleName.setText(data.getButtonIndex() + "-" + data.getButtonSceneIndex());
        } else {
            holder.tvToggleName.setText(String.valueOf(data.getIndex()));
        }
        holder.tvSceneName.setText(data.getSceneName());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so rows moved since binding report their current
            // place.
            if (mOnItemClickListener != null) mOnItemClickListener.onSceneNameClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // The cap keeps a showCount larger than the list from sending binding or
        // getSelectSceneToggle past the end. Example: a showCount of 8 with 6 slots shows 6 rows.
        return Math.min(showCount, toggleList.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvToggleName;
        TextView tvSceneName;

        ViewHolder(View itemView) {
            super(itemView);
            tvToggleName = itemView.findViewById(R.id.tv_toggle_name);
            tvSceneName = itemView.findViewById(R.id.tv_scene_name);
        }
    }
}
