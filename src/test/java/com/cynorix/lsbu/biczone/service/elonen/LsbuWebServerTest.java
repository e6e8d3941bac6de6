package com.cynorix.lsbu.biczone.service.elonen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.cynorix.lsbu.biczone.TestMesh;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import devices.MeshDevice;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;

/**
 * From the program's start, the app's own BleMeshManager, NrfMeshRepository and LsbuWebServer
 * provision a node, connect to it as proxy, and a message sent through CommandManager gets its
 * status back.
 */
@RunWith(RobolectricTestRunner.class)
public class LsbuWebServerTest {

    @Test
    public void aProvisionedLightIsSwitchedThroughTheProxyAndAnswers() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        LsbuWebServer hub = GlobalClass.nowLsbuWebServer;
        assertTrue(hub.isDeviceConnecting(light.getUnicastAddress()));
        List<MeshMessage> heard = new ArrayList<>();
        hub.setViewCallBackListener(heard::add, "test");

        hub.getViewCommandManager(new Handler(Looper.getMainLooper())).setDeviceOnOff(hub.findNodeInfo(light.getUnicastAddress()), true, false);
        mesh.run(500);

        assertArrayEquals(new byte[]{1}, light.getState().get(String.format("onoff %04X", light.getUnicastAddress())));
        assertTrue(heard.stream().anyMatch(m -> m instanceof GenericOnOffStatus && ((GenericOnOffStatus) m).getPresentState()
                && m.getSrc() == light.getUnicastAddress()));
    }
}
