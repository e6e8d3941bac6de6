/*
 * Lists scenes as rows of image and name, optionally led by an "add scene" row. initSceneInfos
 * rebuilds a list of SceneData rows from the SceneMainModel list and notifies the view. Each scene
 * row stores its index into the model list, so a click maps back to the right model even though
 * the add row shifts positions by one. The constructor, replaceData and refresh all end in
 * initSceneInfos. Clicks reach OnItemClickListener as either an add request or the clicked scene
 * model.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.ViewHolder> {

    private final Activity mContext;

    /**
     * Display rows rebuilt by initSceneInfos; row positions here are adapter positions.
     */
    private List<SceneData> sceneDataList = new ArrayList<>();
    /**
     * Held by reference: replaceData clears and refills this same object, while refresh points it
     * at a new list.
     */
    private List<SceneMainModel> scenesModelList = null;
    /**
     * Decides whether row 0 is the add row and, on tablets, the image width chosen in the holder
     * constructor.
     */
    private Boolean needAddButton = true;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onAddNewSceneItemClick();

        void onSceneItemClick(final SceneMainModel sceneMainModel);
    }

    public SceneListAdapter(Activity myActivity, List<SceneMainModel> scenesModelDatas, boolean needAdd) {
        this.mContext = myActivity;
        this.needAddButton = needAdd;
        this.scenesModelList = scenesModelDatas;
        initSceneInfos();
    }

    /**
     * With needAddButton true and 3 scenes this gives 4 rows: the add row (type 0, empty photo) at
     * 0, then scenes with dataIndex 0, 1 and 2 at positions 1 to 3.
     */
    private void initSceneInfos() {
        sceneDataList.clear();
        if (needAddButton) {
            sceneDataList.add(new SceneData(0, this.mContext.getString(R.string.scenes_setting_main_add_scene), 0, "", R.mipmap.icon_add_new_setting, 0));
        }

        for (int i = 0; i < (scenesModelList.size()); i++) {
            sceneDataList.add(new SceneData(scenesModelList.get(i).getId(), scenesModelList.get(i).getSceneName(), 1, scenesModelList.get(i).getScenePhoto(), R.mipmap.icon_scene_default, i));
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the held list and then fills it from the argument, so the caller who passed the
     * original list sees the change too.
     */
    public void replaceData(final List<SceneMainModel> scenesModelDatas) {
        this.scenesModelList.clear();
        this.scenesModelList.addAll(scenesModelDatas);
        initSceneInfos();
    }

    /**
     * A new needAdd value changes the rows at once, but tablet image widths change only in holders
     * created later.
     */
    public void refresh(final List<SceneMainModel> scenesModelDatas, boolean needAdd) {
        this.needAddButton = needAdd;
        this.scenesModelList = scenesModelDatas;
        initSceneInfos();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_scenes_registered_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        SceneData sceneItem = sceneDataList.get(position);
        viewHolder.bind(sceneItem);
    }

    @Override
    public int getItemCount() {
        return sceneDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clSceneItem;
        AvatarImageView sceneImg;
        TextView sceneName;

        public ViewHolder(View itemView) {
            super(itemView);

            // The position is read when the click happens, so it follows the current rows. The
            // dataIndex of the row, not the position, indexes scenesModelList.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needAddButton) {
                        if (getBindingAdapterPosition() == 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onAddNewSceneItemClick();
                            }
                        } else {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onSceneItemClick(scenesModelList.get(sceneDataList.get(getBindingAdapterPosition()).dataIndex));
                            }
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onSceneItemClick(scenesModelList.get(sceneDataList.get(getBindingAdapterPosition()).dataIndex));
                        }
                    }

                }
            });

            clSceneItem = itemView.findViewById(R.id.cl_scene_item);
            sceneImg = itemView.findViewById(R.id.aiv_scene_img);
            sceneImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            sceneImg.setShadowWidth(0);
            sceneName = itemView.findViewById(R.id.tv_scene_name);
            // Tablets use text scaled from 16 and an image width of 20% with the add row or 10%
            // without it; phones use text scaled from 21.
            if (GlobalClass.isTabletMode) {
                sceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));

                // The constraints are cloned from the row's own layout, so only the image's
                // percent width changes when they are applied back.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(clSceneItem);
                if (needAddButton) {
                    constraintSet.constrainPercentWidth(sceneImg.getId(), 0.2f);
                } else {
                    constraintSet.constrainPercentWidth(sceneImg.getId(), 0.1f);
                }
                constraintSet.applyTo(clSceneItem);
            } else {
                sceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }

        /**
         * Type 0 shows the add icon. Scene rows decode the base64 photo, and an empty photo or a
         * failed decode (null bitmap) falls back to the default scene icon.
         */
        void bind(SceneData sdata) {
            if (sdata.type == 0) {
                sceneImg.setImageResource(sdata.avatar);
                sceneName.setText(sdata.name);
                sceneName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            } else {
                if (sdata.photo.isEmpty()) {
                    sceneImg.setImageResource(sdata.avatar);
                } else {
                    Bitmap imgPhoto = UtilsSys.base64ToBitmap(sdata.photo);
                    if (imgPhoto != null) {
                        sceneImg.setImageBitmap(imgPhoto);
                    } else {
                        sceneImg.setImageResource(sdata.avatar);
                    }
                }

                sceneName.setText(sdata.name);
                sceneName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * One display row. type 0 is the add row and 1 is a scene; dataIndex points into
     * scenesModelList.
     */
    class SceneData {
        int id;
        String name;
        int type; //0:新增按鈕，1:有資料
        String photo;
        int avatar;
        int dataIndex;

        SceneData(int id, String name, int type, String photo, int avatar, int dataIndex) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.photo = photo;
            this.avatar = avatar;
            this.dataIndex = dataIndex;
        }
    }
}
