// Stand-in for the mesh library's (maker-added) PidVidData (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.models;

/**
 * Product id, version id and default name of a product, looked up by name.
 */
public class PidVidData {

    private int pid;
    private int vid;
    private String defaultName;

    public int getPid() {
        return pid;
    }

    public void setPid(final int pid) {
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(final int vid) {
        this.vid = vid;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(final String defaultName) {
        this.defaultName = defaultName;
    }
}
