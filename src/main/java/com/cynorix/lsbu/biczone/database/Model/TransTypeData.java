/*
 * Wraps an id and a transition type name for a picker, which displays the name as its text.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.view.wheelview.interfaces.IPickerViewData;

/**
 * Trans type data shown in a picker
 */

public class TransTypeData implements IPickerViewData {

    private int mId;
    private String mTransType;

    public TransTypeData(int id, String transType) {
        this.mId = id;
        this.mTransType = transType;
    }

    @Override
    public String getPickerViewText() {
        return this.mTransType;
    }

}
