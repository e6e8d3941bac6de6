/*
 * Holds one choosable list row: an int id, a selected flag and a title with a subtitle. Every
 * field is read and written through plain getters and setters with no checks, so null strings pass
 * straight through.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class LTDMSSelectableLabelData {

    protected int id;

    /**
     * False until setSelected is called.
     */
    protected boolean selected;

    protected String title;

    protected String subTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
