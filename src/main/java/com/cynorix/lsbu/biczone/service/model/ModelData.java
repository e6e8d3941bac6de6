/*
 * Holds one mesh model's setup as plain mutable fields: its element index, where it publishes, the
 * addresses it subscribes to with their names, and flags for vendor model, group setting, sensor
 * model and binding. Each getter or setter reads or writes a single field with no checks. The
 * lists handed out by getSubs and getSubNames are the stored objects, so editing them edits this
 * object.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * subs and subNames are separate lists and nothing here keeps their lengths equal, so a caller
 * that pairs an address with its name by index must update both together.
 */
public class ModelData {
    private String name;
    private int element;
    private boolean isVendorModel;
    private int pub;
    private String pubName;
    private List<Integer> subs;
    private List<String> subNames;
    private boolean isSetLsbuGroup;
    private boolean haveSensorModel;
    private GenericControlModel controlModel;
    private boolean bind;

    //constructors
    public ModelData() {}

    /**
     * Every field except controlModel gets a default: publish address 0, empty publish name, new
     * empty subscription lists and all flags false. After this, getSubs and getSubNames never
     * return null, while getControlModel does until it is set.
     */
    public ModelData(String name,int element) {
        this.name = name;
        this.element = element;
        this.isVendorModel = false;
        this.pub = 0;
        this.pubName = "";
        this.subs = new ArrayList<>();
        this.subNames = new ArrayList<>();
        this.isSetLsbuGroup = false;
        this.haveSensorModel = false;
        this.bind = false;
    }

    /**
     * The given lists are stored without copying, so the caller and this object share them.
     * haveSensorModel starts false and controlModel null whatever is passed; only their setters
     * change them.
     */
    public ModelData(String name, int element, boolean isVendorModel, int pub,String pubName, List<Integer> subs,List<String> subNames, boolean isSetLsbuGroup, boolean isBind) {
        this.name = name;
        this.element = element;
        this.isVendorModel = isVendorModel;
        this.pub = pub;
        this.pubName = pubName;
        this.subs = subs;
        this.subNames = subNames;
        this.isSetLsbuGroup = isSetLsbuGroup;
        this.haveSensorModel = false;
        this.bind = isBind;
    }

    //getter/setters
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getElement() {
        return element;
    }
    public void setElement(int element) {
        this.element = element;
    }

    public boolean isVendorModel() {
        return isVendorModel;
    }
    public void setVendorModel(boolean vendorModel) {
        isVendorModel = vendorModel;
    }

    public int getPub() {
        return pub;
    }
    public void setPub(int pub) {
        this.pub = pub;
    }

    public String getPubName() {
        return pubName;
    }
    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public List<Integer> getSubs() {
        return subs;
    }
    public void setSubs(List<Integer> subs) {
        this.subs = subs;
    }

    public List<String> getSubNames() {
        return subNames;
    }
    public void setSubNames(List<String> subNames) {
        this.subNames = subNames;
    }

    public boolean isSetLsbuGroup() {
        return isSetLsbuGroup;
    }
    public void setSetLsbuGroup(boolean setLsbuGroup) {
        isSetLsbuGroup = setLsbuGroup;
    }

    public GenericControlModel getControlModel() {
        return controlModel;
    }
    public void setControlModel(GenericControlModel controlModel) {
        this.controlModel = controlModel;
    }

    public boolean isHaveSensorModel() {
        return haveSensorModel;
    }
    public void setHaveSensorModel(boolean haveSensorModel) {
        this.haveSensorModel = haveSensorModel;
    }

    public boolean isBind() {
        return bind;
    }
    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
