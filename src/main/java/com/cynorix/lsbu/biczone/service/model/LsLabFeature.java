/*
 * Turns a stored lab-feature preference string into enable switches for the Home, Retail, OA, Edge
 * and Demo domains on LTDMS.Bic, where devMode forces every switch on. Edge and Demo are parsed
 * here from the stored value, while Home, Retail and OA are read from VerticalMarket. setDefault
 * seeds the preference when it is empty and applies it. setNewPwd stores a new value and applies
 * it again, both through reloadService.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.utils.Utils;

public class LsLabFeature {

    private String TAG =getClass().getSimpleName();

    private static LsLabFeature INSTANCE;

    private Context mContext;

    public LsLabFeature() {
        mContext = MeshApplication.getInstance().getApplicationContext();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share one context.
     */
    public static LsLabFeature shared() {
        if (INSTANCE == null)
            INSTANCE = new LsLabFeature();
        return INSTANCE;
    }

    public void setDefault() {
        // The default is written only when nothing is stored, so a value saved by setNewPwd
        // survives later calls; with "lslab0" the parsed number is 0, so isEnableDemo returns
        // false.
        if (TextUtils.isEmpty(SharedPrefsUtils.getStringPreference(mContext, UserDefaultKey.enableLabFeature.value())))
            SharedPrefsUtils.setStringPreference(mContext, UserDefaultKey.enableLabFeature.value(), "lslab0");
        LTDMS.Bic.Home.setEnable(LTDMS.Bic.devMode || isEnableHome());
        reloadService();
        GlobalClass.myLoge(TAG,"User Feature Domains: Home(" + isEnableHome() + "), Retail(" + isEnableRetail() + "), OA(" + isEnableOA() + "), Demo(" + isEnableDemo() + ")");
    }

    public void setNewPwd(String pwd) {
        // An empty string leaves the stored value and the switches unchanged; a null argument
        // throws NullPointerException on length().
        if (pwd.length() > 0) {
            SharedPrefsUtils.setStringPreference(mContext, UserDefaultKey.enableLabFeature.value(), pwd);
            reloadService();
        }
    }

    protected void reloadService() {
        LTDMS.Bic.Home.setEnable(LTDMS.Bic.devMode || isEnableHome());
        LTDMS.Bic.Retail.setEnable(LTDMS.Bic.devMode || isEnableRetail());
        LTDMS.Bic.OA.setEnable(LTDMS.Bic.devMode || isEnableOA());
        LTDMS.Bic.Edge.setEnable(LTDMS.Bic.devMode   || isEnableEdge());
        LTDMS.Bic.Demo.setEnable(LTDMS.Bic.devMode   || isEnableDemo());
    }

    public boolean isEnableHome() {
        return VerticalMarket.Home.isEnable();
    }

    public boolean isEnableRetail() {
        return VerticalMarket.Retail.isEnable();
    }

    public boolean isEnableOA() {
        return VerticalMarket.OA.isEnable();
    }

    public boolean isEnableEdge() {
        boolean result = false;
        if (!TextUtils.isEmpty(getEnableBits())) {

            String bits = getEnableBits().replace("d", "");
            if (Utils.isInteger(bits)) {
                int i = Integer.parseInt(bits);
                // Edge needs the number, with every "d" removed, to be at most DomainBits and to
                // have all bits of Edge.BIT set; for "lslab3d" the number checked is 3.
                if (i <= LTDMS.Bic.Feature.DomainBits)
                    if ((i & LTDMS.Bic.Edge.BIT) == LTDMS.Bic.Edge.BIT)
                        result = true;
            }
        }
        return result;
    }


    public boolean isEnableDemo() {
        boolean result = false;

        String bdStr = getEnableBits();
        if (!TextUtils.isEmpty(bdStr)) {
            String bits = bdStr.replace("d", "");
            if (Utils.isInteger(bits)) {
                int i = Integer.parseInt(bits);
                // Demo needs a number from 1 to DomainBits plus a "d" anywhere in the remainder:
                // "lslab3d" passes if 3 is at most DomainBits, while "lslab3" and "lslab0d" give
                // false.
                if (i > 0 && i <= LTDMS.Bic.Feature.DomainBits)
                    result = bdStr.contains("d");
            }
        }
        return result;
    }

    // Strips the "lslab" prefix, leaving the domain bit mask and an optional "d" demo flag
    private String getEnableBits() {
        String result = "";
        String lsLabPw = getLsLabPw();
        int ww = lsLabPw.length();
        // replace removes every "lslab" in the string, not only a leading one, and contains
        // accepts it at any position; a value of length 5 or less gives "", which makes both
        // parsers return false.
        if (ww > 5 && lsLabPw.contains("lslab"))
            result = lsLabPw.replace("lslab", "");
        return result;
    }

    private String getLsLabPw() {
        return SharedPrefsUtils.getStringPreference(mContext, UserDefaultKey.enableLabFeature.value());
    }

}
