/*
 * Feeds an image picker grid. The adapter copies the caller's image entries and then appends one
 * entry per built-in device type image from Utils. Each entry loads through Glide, either from its
 * decoded Base64 bytes or from its resource id. Tapping any image calls the listener without
 * saying which one was tapped. mContext is set in onCreateViewHolder before each ViewHolder is
 * built, because the holder constructor reads it.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.DfDeviceImg;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class DfDeviceImgAdapter extends RecyclerView.Adapter<DfDeviceImgAdapter.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    List<DfDeviceImg> dfDeviceImgList;


    /**
     * The caller's list is copied, so later changes to it do not affect the adapter. Custom images
     * come first and built-ins follow: 2 custom entries plus N type images gives 2 + N rows.
     */
    public DfDeviceImgAdapter(List<DfDeviceImg> list) {
        super();
        dfDeviceImgList = new ArrayList<>();
        dfDeviceImgList.clear();
        dfDeviceImgList.addAll(list);
        addDfImg();
    }

    @Override
    public DfDeviceImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be assigned here, before the ViewHolder constructor reads it for
        // colours.
        mContext = parent.getContext();

        View v = LayoutInflater.from(mContext).inflate(R.layout.df_device_img_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DfDeviceImgAdapter.ViewHolder holder, int position) {
        DfDeviceImg data = dfDeviceImgList.get(position);

        // TextUtils.isEmpty is true for both null and "", so either case loads the stored resource
        // id instead of decoding bytes.
        if (TextUtils.isEmpty(data.getBase64Str())) {// no custom image
            Glide.with(mContext)
                    .load(Integer.valueOf(data.getResouceId()))
                    .placeholder(R.mipmap.icon_device_default)
                    .into(holder.mImageView);
        } else {
            byte[] decodedString = Base64.decode(data.getBase64Str(), Base64.DEFAULT);
            Glide.with(mContext)
                    .load(decodedString)
                    .placeholder(R.mipmap.icon_device_default)
                    .into(holder.mImageView);
        }

        // The listener gets no position or data, so the tapped item cannot be told apart through
        // this callback.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImageItemClick();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dfDeviceImgList.size();
    }

    /**
     * Clearing first keeps the built-in entries from piling up, since addDfImg appends them again
     * on every replace.
     */
    public void replaceData(List<DfDeviceImg> list) {
        dfDeviceImgList.clear();
        dfDeviceImgList.addAll(list);
        addDfImg();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, built-in entries included, not a copy.
     */
    public List<DfDeviceImg> getDfDeviceImgList() {
        return dfDeviceImgList;
    }

    private void addDfImg() {
        // Both arrays are read with the same index, and the loop length comes from deviceTypeImgs.
        // deviceTypeImgsRes must therefore be at least that long, with its resources in matching
        // order.
        for (int i = 0; i < Utils.deviceTypeImgs.length; i++) {
            DfDeviceImg dfDeviceImg = new DfDeviceImg();
            dfDeviceImg.setResouceId(Utils.deviceTypeImgsRes[i]);
            dfDeviceImg.setResouceName(Utils.deviceTypeImgs[i]);
            dfDeviceImgList.add(dfDeviceImg);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AvatarImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivDfDeviceImg);
            // Each image becomes a fixed square sized by RatioIMG(150), and FIT_XY stretches the
            // picture to fill it.
            mImageView.getLayoutParams().width = GlobalClass.RatioIMG(150);
            mImageView.getLayoutParams().height = GlobalClass.RatioIMG(150);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setStrokeWidth(GlobalClass.RatioX(0));
            // mContext here is the outer adapter's field, which onCreateViewHolder assigns just
            // before building the holder.
            mImageView.setStrokeColor(ContextCompat.getColor(mContext, R.color.colorbfbfbf));
            mImageView.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            mImageView.setShadowWidth(0);
            mImageView.setHighlightColor(ContextCompat.getColor(mContext, R.color.white_00));
        }
    }

    public interface OnItemClickListener {
        void onImageItemClick();
    }
}
