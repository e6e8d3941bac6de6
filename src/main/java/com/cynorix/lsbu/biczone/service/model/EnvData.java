/*
 * Snapshots eight app settings kept in shared preferences: the group address, export count and
 * export flag, the lab feature string, two password strings, the mesh sequence number and a
 * first-notify flag. get builds an instance by reading every key through SharedPrefsUtils on the
 * application context. set writes all eight back under the same UserDefaultKey names, so a get,
 * rebuild, set round trip persists the whole snapshot. The fields have no setters, so a changed
 * snapshot has to be built through the constructor.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

public class EnvData {

    private int groupAddr;

    private int exportCount;

    private boolean disableExport;

    private String labFeature;

    private String adminPwdStr;

    private String rdPwdStr;

    private int seqNumber;

    private boolean firstNotifyProfileChangedFeature;

    /**
     * Stores the values as given; nothing is read from or written to preferences here.
     */
    public EnvData(int groupAddr, int exportCount, boolean disableExport, String labFeature, String adminPwdStr, String rdPwdStr, int seqNumber, boolean firstNotifyProfileChangedFeature) {
        this.groupAddr = groupAddr;
        this.exportCount = exportCount;
        this.disableExport = disableExport;
        this.labFeature = labFeature;
        this.adminPwdStr = adminPwdStr;
        this.rdPwdStr = rdPwdStr;
        this.seqNumber = seqNumber;
        this.firstNotifyProfileChangedFeature = firstNotifyProfileChangedFeature;
    }

    /**
     * Missing integer keys read as 0 and missing boolean keys as false. The three strings are read
     * without a default, so their value when absent is whatever SharedPrefsUtils returns.
     */
    public static EnvData get() {

        Context mContext = MeshApplication.getInstance().getApplicationContext();
        int groupAddr = SharedPrefsUtils.getIntegerPreference(mContext, UserDefaultKey.groupAddr.value(),0);
        int exportCount = SharedPrefsUtils.getIntegerPreference(mContext, UserDefaultKey.exportCount.value(),0);
        boolean disableExport = SharedPrefsUtils.getBooleanPreference(mContext, UserDefaultKey.disableExport.value(), false);
        String labFeature = SharedPrefsUtils.getStringPreference(mContext, UserDefaultKey.enableLabFeature.value());
        String adminPwdStr = SharedPrefsUtils.getStringPreference(mContext, UserDefaultKey.pwd.value());
        String rdPwdStr = SharedPrefsUtils.getStringPreference(mContext, UserDefaultKey.rdPwd.value());
        int seqNumber = SharedPrefsUtils.getIntegerPreference(mContext, UserDefaultKey.nRFMeshSequenceNumber.value(),0);
        boolean firstNotifyProfileChangedFeatures = SharedPrefsUtils.getBooleanPreference(mContext, UserDefaultKey.firstNotifyProfileChangedFeature.value(), false);

        return new EnvData(groupAddr, exportCount, disableExport, labFeature, adminPwdStr,rdPwdStr, seqNumber, firstNotifyProfileChangedFeatures);
    }

    /**
     * Overwrites all eight keys, the string keys included, with whatever the snapshot holds.
     * envData must not be null, since its fields are read directly.
     */
    public static void set(EnvData envData) {

        Context mContext = MeshApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.setIntegerPreference(mContext, UserDefaultKey.groupAddr.value(),envData.groupAddr);
        SharedPrefsUtils.setIntegerPreference(mContext, UserDefaultKey.exportCount.value(), envData.exportCount);
        SharedPrefsUtils.setBooleanPreference(mContext, UserDefaultKey.disableExport.value(), envData.disableExport);
        SharedPrefsUtils.setStringPreference(mContext, UserDefaultKey.enableLabFeature.value(), envData.labFeature);
        SharedPrefsUtils.setStringPreference(mContext, UserDefaultKey.pwd.value(), envData.adminPwdStr);
        SharedPrefsUtils.setStringPreference(mContext, UserDefaultKey.rdPwd.value(), envData.rdPwdStr);
        SharedPrefsUtils.setIntegerPreference(mContext, UserDefaultKey.nRFMeshSequenceNumber.value(), envData.seqNumber);
        SharedPrefsUtils.setBooleanPreference(mContext, UserDefaultKey.firstNotifyProfileChangedFeature.value(), envData.firstNotifyProfileChangedFeature);

    }
}
