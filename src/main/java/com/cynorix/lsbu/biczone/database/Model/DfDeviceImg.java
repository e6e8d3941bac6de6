/*
 * Describes a device image by resource id, resource name and Base64 text, together with a
 * selection flag.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class DfDeviceImg {

    protected int resouceId;

    protected String resouceName;

    protected String base64Str;

    /**
     * Has a setter but no getter, so the flag is read directly only within this package or
     * subclasses.
     */
    protected boolean select;

    public int getResouceId() {
        return resouceId;
    }

    public void setResouceId(int resouceId) {
        this.resouceId = resouceId;
    }

    public String getResouceName() {
        return resouceName;
    }

    public void setResouceName(String resouceName) {
        this.resouceName = resouceName;
    }

    public String getBase64Str() {
        return base64Str;
    }

    public void setBase64Str(String base64Str) {
        this.base64Str = base64Str;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
