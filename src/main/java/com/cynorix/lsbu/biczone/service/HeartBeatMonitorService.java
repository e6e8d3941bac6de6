/*
 * Tracks Bluetooth mesh heartbeats by node unicast address and tells registered listeners about
 * them. The constructor fills setMap from each node's stored heartbeat publication. It also hooks
 * the web server's heartbeat callback, which records every heartbeat and fires hearBeatHop(true)
 * for new or recent sources. start() asks the proxy node to subscribe to heartbeats, sets up
 * publication on nodes not yet marked callback, and begins a report that reschedules itself every
 * heartbeatInterval seconds, polls again and fires hearBeatHop(false). The running flag gates the
 * background steps, and reportGeneration keeps only the newest report chain alive.
 */
package com.cynorix.lsbu.biczone.service;

import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.HeartBeatData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.meshprovisioner.Features;
import no.nordicsemi.android.meshprovisioner.models.ConfigurationServerModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.HeartbeatPublication;

public class HeartBeatMonitorService {
    /**
     * The argument is true on registration and on a heartbeat counted as first, and false on each
     * periodic report.
     */
    public interface HeartBeatListener{
        void hearBeatHop(boolean first);
    }
    private final String TAG = getClass().getSimpleName();
    private static HeartBeatMonitorService INSTANCE;
    private final CommandManager commandManager;

    /**
     * Log form of the heartbeat period passed to both the subscribe and publish commands; 7 gives
     * heartbeatInterval = 2^6 = 64 seconds.
     */
    private final int heartbeatIntervalLog =7;
    private final long heartbeatInterval;
    /**
     * Keyed by node unicast address; callback true means the node is taken as already publishing
     * heartbeats, so pollingSetPublish skips it.
     */
    private final HashMap<Integer, HeartBeatData> setMap = new HashMap<Integer, HeartBeatData>();;
    /**
     * Set by the first received heartbeat and cleared by nodeDisconnected; while it is false,
     * subHeartbeatFromDeltaGlobal keeps retrying every 60 seconds.
     */
    private boolean subscribed = false;
    private boolean running = false;
    /**
     * Bumped by start(); each scheduleReport chain remembers the value it began with and ends once
     * the two differ.
     */
    private volatile int reportGeneration = 0;
    private final List<HeartBeatListener> listeners;

    private HeartBeatMonitorService(CommandManager commandManager)
    {
        this.commandManager = commandManager;

        // report interval in seconds: 2^(heartbeatIntervalLog - 1)
        heartbeatInterval = (long)Math.pow(2.0, heartbeatIntervalLog-1);
        GlobalClass.heartbeatInterval = heartbeatInterval;
        listeners = new ArrayList<HeartBeatListener>();
        // Without a web server no heartbeat is ever recorded here, so subscribed stays false and
        // setMap holds only the entries filled in below.
        if(GlobalClass.nowLsbuWebServer!=null){
            LsbuWebServer.HeartbeatListener hearBeatListener = ((sourceAddress, heartbeatSec) -> {
                subscribed = true;
                // bFirst stays true for an unknown source, or for one whose stored time is 0 or
                // less than one interval behind now; with stored 1000 and now 1070 the gap is 70
                // >= 64, so listeners are not called.
                boolean bFirst = true;
                HeartBeatData hbData = setMap.get(sourceAddress);
                if (hbData != null) {
                    long nowDateSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    long lastDateSec = hbData.getTime();
                    if (lastDateSec > 0 && (nowDateSec - lastDateSec) >= heartbeatInterval) {
                        bFirst = false;
                    }
                } else
                    hbData = new HeartBeatData();

                // The node's own stored publication decides the callback flag: a destination of 0
                // counts as not publishing, and any other destination counts as publishing.
                ProvisionedMeshNode node = GlobalClass.meshNodes.get(sourceAddress);
                if(node!=null && node.getUnicastAddress()>0) {
                    HeartbeatPublication publication = getPublication(node);
                    if (publication != null) {
                        int publicationDst = publication.getDst();
                        if (publicationDst == 0) {
                            hbData.setCallback(false);
                            hbData.setTime(0);
                        } else
                            hbData.setCallback(true);
                    } else
                        hbData.setCallback(false);
                } else{
                    hbData.setCallback(false);
                }
                hbData.setTime(heartbeatSec);

                setMap.put(sourceAddress, hbData);

                GlobalClass.myLoge(TAG, "HeartBeatMonitorService: receivedHeartbeatControlMessage");
                GlobalClass.myLoge(TAG, "sourceAddress:" + sourceAddress);
                GlobalClass.myLoge(TAG, "heartbeatSec:" + heartbeatSec);

                // Listeners run on whichever thread invokes the web server callback, since nothing
                // here dispatches them.
                if(bFirst)
                {
                    for (int i =0;i<listeners.size();i++)
                    {
                        HeartBeatListener listener = listeners.get(i);
                        listener.hearBeatHop(true);
                    }
                }
            });
            GlobalClass.nowLsbuWebServer.setHeartbeatListener(hearBeatListener, "HeartBeatMonitorService");
        }

        // Nodes already publishing to 0xCFFF start with callback true and time 0, so the first
        // poll skips them and their first heartbeat counts as first.
        for (Integer key : GlobalClass.meshNodes.keySet()) {
            ProvisionedMeshNode node = GlobalClass.meshNodes.get(key);
            if(node!=null && node.getUnicastAddress()>0) {
                HeartbeatPublication publication = getPublication(node);
                if (publication != null) {
                    int publicationDst = publication.getDst();
                    if (publicationDst == 0xCFFF) {
                        HeartBeatData hbData = new HeartBeatData();
                        hbData.setCallback(true);
                        hbData.setTime(0);
                        setMap.put(node.getUnicastAddress(), hbData);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the node has no configuration server model or that model holds no
     * heartbeat publication.
     */
    private HeartbeatPublication getPublication(ProvisionedMeshNode node){
        ConfigurationServerModel sModel = getConfigurationServerModel(node);
        if(sModel!=null){
            if(sModel.getHeartbeatPublication()!=null){
                return sModel.getHeartbeatPublication();
            }
        }
        return null;
    }

    private ConfigurationServerModel getConfigurationServerModel(final ProvisionedMeshNode node) {
        // Looks up the element keyed by the node's unicast address and checks only the model
        // fetched with 0 from it.
        final Element element = node.getElements().get(node.getUnicastAddress());
        if (element != null) {
            final MeshModel model = element.getMeshModels().get(0);
            if (model instanceof ConfigurationServerModel) {
                return (ConfigurationServerModel) model;
            }
        }
        return null;
    }

    /**
     * Creates the singleton on first use; later calls return that instance and ignore their
     * commandManager argument.
     */
    public static HeartBeatMonitorService shared(CommandManager commandManager)
    {
        if(INSTANCE ==null) {
            INSTANCE = new HeartBeatMonitorService(commandManager);
        }
        return INSTANCE;
    }

    public void start(){
        // A second start() while running does nothing, so no duplicate subscribe, poll or report
        // chain begins.
        if(running)
            return;
        running = true;
        GlobalClass.mHeartBeatMsg = null;
        if (GlobalClass.meshNodes.size()>0)
        {
            subHeartbeatFromDeltaGlobal();
            pollingSetPublish();
            // Bumped before scheduling so any chain left from an earlier start() ends at its next
            // check.
            reportGeneration++;
            scheduleReport();
        } else {
            // With no nodes, running is cleared again so a later start() can try once nodes exist.
            running = false;
        }
    }

    public void stop(){
        running = false;
        // Readers of GlobalClass.mHeartBeatMsg see null until getHeartbeat is called again.
        GlobalClass.mHeartBeatMsg = null;
    }

    private void subHeartbeatFromDeltaGlobal()
    {
        GlobalClass.myLoge(TAG, "HeartBeatMonitorService: subHeartbeatFromDeltaGlobal");
        DispatchQueue.global(910001).async(() -> {
            if(!running) {
                return null;
            }

            if (GlobalClass.isConnectedMeshToProxy) {
                int connectedMeshToProxyAddress = GlobalClass.connectedMeshToProxyAddress;
                // Asks the proxy node to subscribe to heartbeats from 0xCFFF with the same period
                // log that publication uses.
                commandManager.nodeHeartbeatSubscribeAddressSet(connectedMeshToProxyAddress, 0xCFFF,heartbeatIntervalLog);

                // Retries after 60000 ms until a heartbeat arrives; each retry checks running and
                // the proxy link again.
                if(!subscribed) {
                    GlobalClass.myLoge(TAG, "HeartBeatMonitorService: try next subscribe");
                    DispatchQueue.global(910002).asyncDelayed(()->{
                        subHeartbeatFromDeltaGlobal();
                        return null;
                    }, 60000);
                }
            }else
                stop();
            return null;
        });
    }

    private void pollingSetPublish()
    {
        GlobalClass.myLoge(TAG, "HeartBeatMonitorService: pollingSetPublish");
        DispatchQueue.global(910003).async(() -> {
            if(!running){
                return null;
            }
            if(GlobalClass.meshNodes.size()==0) {
                return null;
            }

            // The first pass collects nodes with a positive address that have either no entry or
            // callback false.
            List<ProvisionedMeshNode> nodes = new ArrayList<ProvisionedMeshNode>();
            for (Integer key : GlobalClass.meshNodes.keySet()) {
                ProvisionedMeshNode node = GlobalClass.meshNodes.get(key);
                if(node!=null) {
                    if(node.getUnicastAddress()>0) {
                        HeartBeatData hbData = setMap.get(node.getUnicastAddress());
                        if(hbData == null){
                            GlobalClass.myLoge(TAG,"HeartBeatMonitorService: hbData == null:");
                            nodes.add(node);
                        }else {
                            GlobalClass.myLoge(TAG,"HeartBeatMonitorService: hbData.isCallback():"+hbData.isCallback());
                            if(!hbData.isCallback())
                                nodes.add(node);
                        }
                    }
                }
            }

            for (int i = 0; i < nodes.size(); i++) {
                ProvisionedMeshNode node = nodes.get(i);
                // Re-reads the entry because a heartbeat received during the earlier sends may
                // already have marked this node as publishing.
                HeartBeatData hbData = setMap.get(node.getUnicastAddress());

                if(hbData == null|| !hbData.isCallback()){
                    GlobalClass.myLoge(TAG,"HeartBeatMonitorService: hbData == null1");
                    try {
                        Features features = node.getNodeFeatures();
                        if(features == null)
                            features = new Features(0,0,0,0);
                        if(GlobalClass.isConnectedMeshToProxy )
                            commandManager.configHeartbeatPublishAddress(node.getUnicastAddress(), 0xCFFF,0xFF,heartbeatIntervalLog,features);
                        else {
                            stop();
                            // Without a proxy link the loop ends, and the remaining nodes wait for
                            // a poll after the next start().
                            break;
                        }
                    } catch (Exception exception) {
                        GlobalClass.myLoge(TAG,"configHeartbeatPublishAddress:" + exception.getMessage());
                        exception.printStackTrace();
                    }
                    GlobalClass.myLoge(TAG,"HeartBeatMonitorService: hbData == null2");
                    // Spaces the configure commands 100 ms apart on the background queue.
                    Thread.sleep(100);
                }
            }
            return null;
        });
    }

    public void getHeartbeat(){
        // Hands out the live map itself, so later heartbeats show through
        // GlobalClass.mHeartBeatMsg until start() or stop() clears it.
        GlobalClass.mHeartBeatMsg = setMap;
    }

    public void addListener(HeartBeatListener listener){

        // A duplicate registration is ignored and gets no immediate call.
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
        GlobalClass.myLoge(TAG, "HeartBeatMonitorService: listeners, after added <<" + listeners.size());

        // A new listener is told true at once instead of waiting for the next heartbeat.
        listener.hearBeatHop(true);
    }

    public void removeListener(HeartBeatListener listener){
        listeners.remove(listener);
        GlobalClass.myLoge(TAG, "HeartBeatMonitorService: listeners, after removed <<"+ listeners.size());
    }

    /**
     * Runs publication setup and the proxy subscription again; both return early when the service
     * is not running.
     */
    public void nodeCompleteDiscovery(){
        GlobalClass.myLoge(TAG, "nodeCompleteDiscovery");
        pollingSetPublish();
        subHeartbeatFromDeltaGlobal();
    }

    public void nodeDisconnected(){
        GlobalClass.myLoge(TAG, "nodeDisconnected");
        subscribed = false;
    }

    public void resetHeartbeat(int address){
        // Callback false makes the next poll configure publication for this address again, and
        // time 0 makes its next heartbeat count as first.
        HeartBeatData hbData = new HeartBeatData();
        hbData.setTime(0);
        hbData.setCallback(false);
        setMap.put(address, hbData);
    }

    /**
     * Every interval this polls again and calls listeners with false. It reschedules itself
     * whatever the value of running. stop() only makes the polling step return early. A later
     * start() ends the previous chain so only one runs.
     */
    private void scheduleReport(){
        GlobalClass.myLoge(TAG, "HeartBeatMonitorService: scheduleReport");
        // Captured so this run and its delayed successor can tell whether start() has begun a
        // newer chain; if start() moves the count from 1 to 2, a pending run holding 1 returns.
        final int generation = reportGeneration;
        DispatchQueue.global(910004).async(() -> {
            if(generation != reportGeneration)
                return null;
            pollingSetPublish();
            for(int i =0;i<listeners.size();i++)
            {
                HeartBeatListener listener = listeners.get(i);
                listener.hearBeatHop(false);
            }

            GlobalClass.myLoge(TAG, "HeartBeatMonitorService: heartbeatInterval:"+ heartbeatInterval);
            DispatchQueue.global(910005).asyncDelayed(()->{
                if(generation == reportGeneration)
                    scheduleReport();
                return null;
            }, heartbeatInterval*1000);
            return null;
        });
    }


}
