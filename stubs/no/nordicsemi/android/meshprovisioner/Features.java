// Stand-in for the mesh library's Features (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import com.google.gson.annotations.SerializedName;

/**
 * Feature states of a node, each 0 (disabled), 1 (enabled) or 2 (not supported).
 */
public class Features {

    @SerializedName("friend")
    private int friend;
    @SerializedName("lowPower")
    private int lowPower;
    @SerializedName("proxy")
    private int proxy;
    @SerializedName("relay")
    private int relay;

    public Features(final int friend, final int lowPower, final int proxy, final int relay) {
        this.friend = friend;
        this.lowPower = lowPower;
        this.proxy = proxy;
        this.relay = relay;
    }

    public int getFriend() {
        return friend;
    }

    public int getLowPower() {
        return lowPower;
    }

    public int getProxy() {
        return proxy;
    }

    public int getRelay() {
        return relay;
    }
}
