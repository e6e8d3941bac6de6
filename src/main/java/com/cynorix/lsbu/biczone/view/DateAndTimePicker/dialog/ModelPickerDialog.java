package com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog;

import android.content.Context;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.ModelPicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;

import java.util.ArrayList;
import java.util.List;

public class ModelPickerDialog {

    public interface Listener {
        void onModelSelected(PickerData data);

        void onCancel();
    }

    public static class Builder extends PickerDialogBuilder<Builder> {
        private List<PickerData> pickerDatas = new ArrayList<>();
        private int selectIndex = 0;
        private Listener listener;

        public Builder(Context context) {
            super(context);
        }

        public Builder pickerDatas(List<PickerData> pickerDatas) {
            this.pickerDatas = pickerDatas;
            return this;
        }

        public Builder selectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            ModelPicker picker = new ModelPicker(context);
            picker.setCurved(curved);
            picker.setSelectedTextColor(mainColor);
            picker.setPickerData(pickerDatas);
            picker.setPickerSelectIndex(selectIndex);
            show(picker, () -> {
                if (listener != null) {
                    listener.onModelSelected(picker.getPData());
                }
            }, () -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
    }
}
