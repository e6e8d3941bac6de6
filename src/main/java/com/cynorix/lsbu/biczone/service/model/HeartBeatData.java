package com.cynorix.lsbu.biczone.service.model;

/**
 * Last heartbeat of one node. time is the value the heartbeat listener reports, 0 when none is
 * known; callback tells whether the node's heartbeat publication is set.
 */
public class HeartBeatData {

    private boolean callback;

    private long time;

    public boolean isCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
