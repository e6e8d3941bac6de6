package com.cynorix.lsbu.biczone.view.DateAndTimePicker.model;

/**
 * One entry of a model picker: the text shown (key), a number for the caller (value) and any
 * object the caller wants back.
 */
public class PickerData {
    private String itemKey;
    private int itemValue;
    private Object itemObj;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public int getItemValue() {
        return itemValue;
    }

    public void setItemValue(int itemValue) {
        this.itemValue = itemValue;
    }

    public Object getItemObj() {
        return itemObj;
    }

    public void setItemObj(Object itemObj) {
        this.itemObj = itemObj;
    }
}
