// Stand-in for the mesh library's StatusTriggerDelta (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * The changes of a sensor value, down and up, that make a sensor publish its status.
 */
public class StatusTriggerDelta {

    private final Object down;
    private final Object up;

    public StatusTriggerDelta(final Object down, final Object up) {
        this.down = down;
        this.up = up;
    }

    public Object getDown() {
        return down;
    }

    public Object getUp() {
        return up;
    }
}
