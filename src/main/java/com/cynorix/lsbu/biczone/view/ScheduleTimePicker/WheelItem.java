package com.cynorix.lsbu.biczone.view.ScheduleTimePicker;

import java.io.Serializable;

/**
 * An item shown on a wheel by the text from getName.
 */
public interface WheelItem extends Serializable {

    /**
     * name for show
     *
     * @return name
     */
    String getName();
}
