/*
 * Opens the BiC cam page from the left menu and checks that the node's clock reads 2000-01-01
 * before syncing. After a sync-time tap the node holds a time, and a refresh then shows today's
 * date.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The BiC cam audit: each node's time and temperature, its scenes and schedules, and time sync. */
@RunWith(RobolectricTestRunner.class)
public class BicCamActivityTest {

    @Test
    public void syncTimeSetsTheNodesClock() {
        TestMesh mesh = TestMesh.start("DT6");
        Tap.menu(mesh.main(), R.id.left_menu_bic_cam);
        Activity cam = mesh.run(6000);
        TextView time = cam.findViewById(R.id.device_time);
        // Only the first ten characters, the date, are compared, because the time of day keeps
        // moving.
        assertEquals("2000-01-01", time.getText().toString().substring(0, 10));

        cam.findViewById(R.id.btnSyncTime).performClick();
        mesh.run(2000);
        assertTrue(mesh.device("DT6").getState().containsKey("time"));
        // pull to refresh reads the node's clock again
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(cam.findViewById(R.id.srl_temp_time_info), "mListener");
        // No pull gesture is played, so the listener is read from SwipeRefreshLayout's private
        // mListener field and called directly, which runs the page's own refresh path.
        refresh.onRefresh();
        mesh.run(3000);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, ((TextView) cam.findViewById(R.id.device_time)).getText().toString().substring(0, 10));
    }
}
