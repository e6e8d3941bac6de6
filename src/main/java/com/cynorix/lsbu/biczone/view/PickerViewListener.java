/*
 * Single-method callback interface that hands its implementer a selected color as an int.
 */
package com.cynorix.lsbu.biczone.view;

public interface PickerViewListener {
   void onPickerColor(int selectedColor);
}
