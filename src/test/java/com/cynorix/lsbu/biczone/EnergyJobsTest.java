package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import devices.MeshDevice;

/** The device energy log, the energy-cost pages and their tariff periods. */
@RunWith(RobolectricTestRunner.class)
public class EnergyJobsTest {

    /** The plug, turned on from the device tab and left on for half an hour: its energy in the last hour. */
    @Test
    public void energyInfoChartsTheNodesLastDay() {
        TestMesh mesh = TestMesh.start("Oplug");
        MeshDevice plug = mesh.device("Oplug");
        View page = MainControlTest.tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        MainControlTest.pick(page, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(plug));
        // shown on, as after provisioning: off, then on
        page.findViewById(R.id.btn_o_plug_on_off1).performClick();
        mesh.run(1000);
        page.findViewById(R.id.btn_o_plug_on_off1).performClick();
        mesh.run(1000);
        assertEquals("01", SensorSettingTest.hex(plug, String.format("onoff %04X", plug.getUnicastAddress())));
        mesh.run(30 * 60000);
        mesh.editNode(plug, 2000).findViewById(R.id.rl_btn_energy_info).performClick();
        Activity energy = mesh.run(3000);
        for (int chart : new int[]{R.id.line_chart1, R.id.bar_chart1}) {
            ChartData<?> data = ReflectionHelpers.getField(energy.findViewById(chart), "data");
            assertEquals(24, data.getEntryCount());
        }
        ChartData<?> kwHrs = ReflectionHelpers.getField(energy.findViewById(R.id.line_chart1), "data");
        // the last hour's: at the level it keeps (half), 40 W for half an hour
        assertEquals(10f, ((DataSet<?>) kwHrs.getDataSets().get(0)).getEntries().get(23).getY(), 0);
    }

    /** The phone ends the app's process behind the energy page and restores the page before the hub is back: the load fails, and refresh loads it. */
    @Test
    public void energyInfoRestoredBeforeTheHubRefreshes() throws Exception {
        TestMesh mesh = TestMesh.start("Oplug");
        mesh.editNode(mesh.device("Oplug"), 2000).findViewById(R.id.rl_btn_energy_info).performClick();
        Intent page = mesh.run(3000).getIntent();
        AppRunner.newProcess();
        Activity energy = AppRunner.startActivity(page);
        mesh.connected();
        assertEquals(energy.getString(R.string.schedule_list_activity_load_setting_fail), Tap.message());
        Tap.ok();
        assertTrue(energy.findViewById(R.id.btn_refresh).isEnabled());
        energy.findViewById(R.id.btn_refresh).performClick();
        mesh.run(3000);
        assertEquals(24, ((ChartData<?>) ReflectionHelpers.getField(energy.findViewById(R.id.line_chart1), "data")).getEntryCount());
    }

    @Test
    public void costPagesAndTariffPeriods() throws Exception {
        AppRunner.newProcess();
        AppRunner app = new AppRunner();
        app.launch(6000);
        // nothing in the app starts the energy-cost monitor: it is started directly
        Activity ecm = app.open(EcmPageActivity.class, 100);
        ecm.findViewById(R.id.btn_segment_cost).performClick();
        app.run(500);
        assertEquals(2, ((ViewPager2) ecm.findViewById(R.id.vp_ecm_pager)).getCurrentItem());

        ecm.findViewById(R.id.btnEdit).performClick();
        Activity setting = app.run(500);
        setting.findViewById(R.id.tv_off_peak_time).performClick();
        Tap.frame();
        // the end wheel is dragged up one hour, then OK
        View ok = AppRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        View endWheel = ((ViewGroup) ((ViewGroup) ok.getParent().getParent()).getChildAt(1)).getChildAt(1);
        float hour = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, setting.getResources().getDisplayMetrics());
        endWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 2 * hour, 0));
        endWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, hour, 0));
        endWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, hour, 0));
        ok.performClick();
        assertEquals("05:00~07:00", ((TextView) setting.findViewById(R.id.tv_off_peak_time)).getText().toString());
    }
}
