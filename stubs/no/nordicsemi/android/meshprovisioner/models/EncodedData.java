// Stand-in for the mesh library's (maker-added) EncodedData (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.models;

public class EncodedData {

    private String encodedContent;
    private String encodeCipherIv;

    public String getEncodedContent() {
        return encodedContent;
    }

    public void setEncodedContent(final String encodedContent) {
        this.encodedContent = encodedContent;
    }

    public String getEncodeCipherIv() {
        return encodeCipherIv;
    }

    public void setEncodeCipherIv(final String encodeCipherIv) {
        this.encodeCipherIv = encodeCipherIv;
    }
}
