package com.cynorix.lsbu.biczone.view.cocoadialog;

/**
 * A button of a CocoaDialog. Tapping it closes the dialog, then calls the listener (if any).
 */
public class CocoaDialogAction {
    private final String title;
    private final CocoaDialogActionStyle style;
    private final OnClickListener listener;

    public interface OnClickListener {
        void onClick(CocoaDialog dialog);
    }

    public CocoaDialogAction(String title, CocoaDialogActionStyle style, OnClickListener listener) {
        this.title = title;
        this.style = style;
        this.listener = listener;
    }

    String getTitle() {
        return title;
    }

    CocoaDialogActionStyle getStyle() {
        return style;
    }

    OnClickListener getListener() {
        return listener;
    }
}
