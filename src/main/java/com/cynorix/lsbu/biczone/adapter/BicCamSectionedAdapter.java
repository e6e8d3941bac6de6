/*
 * Wraps another RecyclerView adapter and inserts header rows, each holding a title and subtitle,
 * into its list. Headers are stored in mSections, keyed by their position in the combined list.
 * Every other position is handed to the base adapter after subtracting the headers at or before
 * it, and view types are shifted so headers keep type 0. The observer registered on the base
 * adapter relays its changes to this adapter, setSections places the headers, and updateSection
 * rewrites a header subtitle found by unicast address.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;

import java.util.Arrays;
import java.util.Comparator;

public class BicCamSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private final Context mContext;
    /**
     * Base view types are stored here shifted up by one and shifted back down in
     * onCreateViewHolder, so a base type of 0 cannot collide with headers.
     */
    private static final int SECTION_TYPE = 0;

    private boolean mValid = true;
    private LayoutInflater mLayoutInflater;
    private RecyclerView.Adapter mBaseAdapter;
    private SparseArray<Section> mSections = new SparseArray<Section>();

    public BicCamSectionedAdapter(Context context, RecyclerView.Adapter baseAdapter) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseAdapter = baseAdapter;
        mContext = context;
        // Each change in the base adapter is passed on to this adapter's own observers with the
        // same range arguments.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() >= 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() >= 0;
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() >= 0;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() >= 0;
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public static class Section {
        /**
         * setSections copies this value unchanged into sectionedPosition, so it names the header's
         * index in the combined list and not a base-adapter position.
         */
        int firstPosition;
        int sectionedPosition;
        String title;
        String subTitle;
        int unicastAddr;

        public Section(int firstPosition, String title, String subTitle, int unicastAddr) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.subTitle = subTitle;
            this.unicastAddr = unicastAddr;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getUnicastAddr() {
            return unicastAddr;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.section_title)
        TextView sectionTitle;
        @BindView(R.id.section_sub_title)
        TextView sectionSubTitle;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.bic_cam_section_item, parent, false);
            return new SectionViewHolder(view);
        }
        // This undoes the +1 shift that getItemViewType applies to base types.
        return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            String title = mSections.get(position).title;
            SectionViewHolder holder = (SectionViewHolder) sectionViewHolder;
            holder.sectionTitle.setText(title);
            holder.sectionSubTitle.setText(mSections.get(position).subTitle);
        } else {
            // The header holder type is only created for position keys in mSections, so a base
            // holder reaches this branch.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Base adapter view types are shifted by one so that SECTION_TYPE stays reserved for headers
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    public void setSections(Section[] sections) {
        mSections.clear();

        // Sorting by position lets SparseArray.append add each key at the end. A duplicate
        // position replaces the earlier section, and the caller's array is reordered in place.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition;
            mSections.append(section.sectionedPosition, section);
        }

        notifyDataSetChanged();
    }

    /**
     * Only the first header with a matching address is changed, and a redraw is requested even
     * when nothing matched.
     */
    public void updateSection(int uaddr, String subTitle) {
        try {
            for (int i = 0; i < mSections.size(); i++) {
                if (mSections.valueAt(i).unicastAddr == uaddr) {
                    mSections.valueAt(i).subTitle = subTitle;
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    /**
     * Adds one for each section whose firstPosition is at or below the given base position. For
     * example, with sections at 0 and 3, base position 1 maps to 2.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Subtracts one for each header at or before the position. For example, with headers at 0 and
     * 3, combined position 4 gives 4 - 2 = 2, and position 1 gives 0. A header position itself
     * yields NO_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by their index among the sections, so the
        // first header gets MAX_VALUE and the second gets MAX_VALUE - 1. Items keep the base
        // adapter's ids.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // The total is the base count plus one row per header, or 0 while mValid is false.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }
}
