package com.cynorix.lsbu.biczone.view.wheelview.interfaces;

/**
 * 文字滚轮数据的接口
 * 
 */
public interface IPickerViewData {

    /**
     * 滚轮展示的文字
     */
    String getPickerViewText();
}
