package com.cynorix.lsbu.biczone.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.cynorix.lsbu.biczone.AppRunner;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub: MeshService, as the launcher starts it, builds the web server with its command managers. */
@RunWith(RobolectricTestRunner.class)
public class MeshServiceTest {

    @Test
    public void theLauncherStartsTheServiceThatBuildsTheHub() throws Exception {
        AppRunner.newProcess();
        new AppRunner().launch(100);
        LsbuWebServer hub = GlobalClass.nowLsbuWebServer;
        assertTrue(MeshService.isMyServiceRunning);
        assertNotNull(hub);
        CommandManager view = hub.getViewCommandManager(new Handler(Looper.getMainLooper()));
        assertNotNull(view);
        assertNotNull(hub.getWebApiCommandManager());
        assertNotSame(view, hub.getWebApiCommandManager());
        assertNotNull(hub.getScannerOperation());
    }
}
