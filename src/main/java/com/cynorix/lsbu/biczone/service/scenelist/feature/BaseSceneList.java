/*
 * Base behaviour for a scene-list feature: each instance carries a SceneListFeature, and that
 * feature's scene numbers decide what is sent to a mesh address. recall sends the feature's first
 * scene and then reports to SceneListCenter through didExecution, while stop sends the first scene
 * of the opposite feature. Both go through sceneRecallUnack, which does nothing unless
 * GlobalClass.nowLsbuWebServer is set and otherwise passes the command from a delayed background
 * task to the main queue. Subclasses set feature in their constructor and override willRecall and
 * recall, and in those subclasses recall relies on state that willRecall prepares.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import android.content.Context;
import android.os.Handler;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneType;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.List;

public class BaseSceneList {

    private String TAG = getClass().getSimpleName();
    public Context mContext = MeshApplication.getInstance().getApplicationContext();
    /**
     * Context and Handler are taken when the object is built; new Handler() binds to the Looper of
     * the constructing thread, and this one handler is passed to every view command manager call.
     */
    public Handler mHandler = new Handler();

    /**
     * Stays unknown in this class and is replaced by the subclass constructor; every scene number
     * used below comes from it.
     */
    SceneListFeature feature = SceneListFeature.unknown;
    public List<SceneListDetailPrototype> prototypes = new ArrayList<>();

    public SceneMainModel sceneModel = new SceneMainModel();

    protected SceneListDao sceneListDao = new SceneListDao(mContext);
    protected GroupInfoDao groupInfoDao = new GroupInfoDao(mContext);


    public BaseSceneList() {
    }

    /**
     * The scene number is the feature's first scene and the name is its description, with an empty
     * photo and description, a new empty group detail and energy 0. If it is called before feature
     * is set, it describes the unknown feature.
     */
    public void initModel() {
        this.sceneModel.setSceneNum(feature.getFirstScene());
        this.sceneModel.setSceneName(this.feature.getDescription());
        this.sceneModel.setScenePhoto("");
        this.sceneModel.setSceneType(SceneType.sceneList.getTypeId());
        this.sceneModel.setSceneDescription("");
        this.sceneModel.setGroupInfo(new SceneGroupDetailModel());
        this.sceneModel.setEnergyPercetage(0);
    }

    /**
     * Turns the feature off by recalling the first scene of feature.opposite() with zero
     * transition, steps and delay; unlike recall, it does not call didExecution.
     */
    public void stop(int unicastAddress) {
        GlobalClass.myLoge(TAG, "BaseSceneList: stop >>");

        int scene = this.feature.opposite().getFirstScene();
        sceneRecallUnack(unicastAddress, scene, 0, 0, 0);

        GlobalClass.myLoge(TAG, "BaseSceneList: stop <<");
    }

    /**
     * In the base class, manual activation is accepted for any group, with true and an empty
     * message.
     */
    public AvailableManualMsg availableManualActivate(int group) {
        return new AvailableManualMsg(true, "");
    }

    public void willRecall(int unicastAddress, Object dependNodes) {
        GlobalClass.myLoge(TAG, "BaseSceneList: willRecall");
    }

    /**
     * The completion is not run here; it is passed unchanged to SceneListCenter through
     * didExecution.
     */
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "BaseSceneList: recall >>");

        int scene = this.feature.getFirstScene();
        sceneRecallUnack(unicastAddress, scene, 0, 0, 0);

        didExecution(unicastAddress, completion);

        GlobalClass.myLoge(TAG, "BaseSceneList: recall <<");
    }

    /**
     * The delay only sets when the background task fires; even with a delay of 0, the command
     * passes through both queues, so it is never sent on the calling thread.
     */
    void sceneRecallUnack(int unicastAddress, int sceneNum, int transTime, int transSteps, int delay) {
        GlobalClass.myLoge(TAG, "BaseSceneList: sceneRecallUnack-unicastAddress:" + unicastAddress);
        GlobalClass.myLoge(TAG, "BaseSceneList: sceneRecallUnack-sceneNumber:" + sceneNum);

        // With no current web server, the recall is dropped and nothing is queued.
        if (GlobalClass.nowLsbuWebServer != null) {
            // Send the recall on the main queue after the given delay
            DispatchQueue.global(5600001).asyncDelayed(() -> {
                DispatchQueue.main().async(() -> {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(
                            unicastAddress, sceneNum, transSteps, transTime, 0);

                    return null;
                });
                return null;
            }, delay);
        }
    }

    /**
     * Subclasses call this after sending their commands; it passes the feature, address and
     * completion to the SceneListCenter singleton.
     */
    void didExecution(int unicastAddress, Runnable completion) {


        GlobalClass.myLoge(TAG, "didExecution-unicastAddress:" + unicastAddress);

        SceneListCenter.shared().didEnableFeature(feature, unicastAddress, completion);
    }
}
