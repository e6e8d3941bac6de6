/*
 * Checks the side menu's scene list pages for a one-light group, reading the scenes written to the
 * light and the rows stored by SceneListDao. open starts the mesh, groups the light, selects the
 * given market and taps the menu entry, leaving mesh and light in the fields the other helpers
 * read. pickGroup then chooses the first group and waits for a page-specific sign that its
 * settings have loaded before any control is touched. Saves are confirmed through
 * SensorSettingTest.confirm, and scene contents are compared as hex.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.suke.widget.SwitchButton;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.MeshDevice;

/** The side menu's scene lists of a group: meal time, sleep and wake, circadian. */
@RunWith(RobolectricTestRunner.class)
public class SceneListSettingTest {

    /**
     * Both are set by open; pickGroup and stored read them, so open must come first.
     */
    private TestMesh mesh;
    private MeshDevice light;

    /**
     * Each test passes a market together with the menu entry it opens; the 1 s run returns the
     * page that entry starts.
     */
    private Activity open(int market, int entry) {
        mesh = TestMesh.start("DT6");
        light = mesh.device("DT6");
        GroupsTest.hall(mesh, light);
        MainScreenTest.chooseMarket(mesh, mesh.main(), market);
        Tap.menu(mesh.main(), entry);
        return mesh.run(1000);
    }

    private void pickGroup(Activity page, BooleanSupplier loaded) {
        // The group selector gets its click listener once the groups have loaded, so that is
        // awaited before the click; up to 30 s are allowed for it and again for the settings.
        mesh.await(() -> page.findViewById(R.id.cl_select_group).hasOnClickListeners(), 30000, "the groups loaded");
        page.findViewById(R.id.cl_select_group).performClick();
        Tap.pick(0);
        mesh.await(loaded, 30000, "the group's settings loaded");
    }

    /** The page has stored the lights' state in scene 0xFFFF, to recall it when left unsaved. */
    private boolean stored() {
        return light.getState().containsKey("scene 0001 FFFF");
    }

    @Test
    public void savesTheMealTimeScene() {
        Activity page = open(R.string.VerticalMarket_retail, R.id.left_menu_meal_time);
        pickGroup(page, this::stored);
        ((SwitchButton) page.findViewById(R.id.sw_on_off)).toggle();
        mesh.run(1000);
        // The saved title must be confirmed before the scene is read from the light.
        page.findViewById(R.id.btnSave).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.saved_title));
        // the meal time scene on the light: level 32767, off
        assertEquals("FF7F0000", SensorSettingTest.hex(light, "scene 0001 8040"));
    }

    @Test
    public void savesTheSleepAndWakeScenes() {
        Activity page = open(R.string.VerticalMarket_home, R.id.left_menu_sleep_wake);
        // Sleep and wake shows its setting button once the group's settings are in, and that
        // serves as the load signal instead of the stored scene.
        pickGroup(page, () -> page.findViewById(R.id.sleep_setting_btn).getVisibility() == View.VISIBLE);
        // the phone draws the clock, which reports the interval it shows
        page.findViewById(R.id.cat_clock_view).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        page.findViewById(R.id.sleep_setting_btn).performClick();
        Activity detail = mesh.run(2000);
        ((SwitchButton) GroupsTest.list(detail, R.id.rv_time_range_list).getChildAt(0).findViewById(R.id.sw_on_off)).toggle();
        mesh.run(1000);
        // After the first sleep time range is switched off on the detail page, Back must land on
        // the same page instance before the everyday switch is toggled.
        detail.findViewById(R.id.btnBack).performClick();
        mesh.until(() -> mesh.run(0) == page, 5000, "back on the sleep and wake page");
        ((SwitchButton) page.findViewById(R.id.sw_every_day)).toggle();
        mesh.run(1000);
        page.findViewById(R.id.btnSave).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.saved_title));
        // sleep's first scene turned off in the detail page, and wake's first scene
        assertEquals("008000C1", SensorSettingTest.hex(light, "scene 0001 8000"));
        assertEquals("CD8C0100", SensorSettingTest.hex(light, "scene 0001 8010"));
    }

    /** Dragging the wake pointer back across midnight, from 07:00 to 23:00, sets the wake time to 23:00. */
    @Test
    public void dragsTheWakeTimeBackAcrossMidnight() {
        Activity page = open(R.string.VerticalMarket_home, R.id.left_menu_sleep_wake);
        pickGroup(page, () -> page.findViewById(R.id.sleep_setting_btn).getVisibility() == View.VISIBLE);
        View clock = page.findViewById(R.id.cat_clock_view);
        // The bitmap takes the clock's laid-out size, and the clock is drawn after every touch so
        // its pointer positions follow the drag.
        Canvas screen = new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888));
        clock.draw(screen);
        long now = SystemClock.uptimeMillis();
        // 15 degrees an hour, clockwise from the top: 07:00 is at 105, 23:00 at 345
        double[] degrees = {105, 90, 75, 60, 45, 30, 15, 7.5, 352.5, 345};
        // Touch radius inside the clock face: for a 400 px clock, 200 × 0.95 × 0.875 = 166.25 px.
        double radius = clock.getWidth() / 2f * 0.95f * 0.875f;
        float x = 0;
        float y = 0;
        for (int i = 0; i < degrees.length; i++) {
            // x grows with the angle's sine and y shrinks with its cosine, so 105 degrees on a 400
            // px clock lands near (360.6, 243.0).
            x = (float) (clock.getWidth() / 2f + radius * Math.sin(Math.toRadians(degrees[i])));
            y = (float) (clock.getHeight() / 2f - radius * Math.cos(Math.toRadians(degrees[i])));
            // Events share one down time and are 50 ms apart, the first a down and the rest moves;
            // the up follows at the last point.
            clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            clock.draw(screen);
        }
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * degrees.length, MotionEvent.ACTION_UP, x, y, 0));
        clock.draw(screen);
        assertEquals("23:00", ((TextView) page.findViewById(R.id.tv_wake_time)).getText().toString());
    }

    @Test
    public void savesTheCircadianColours() {
        Activity page = open(R.string.VerticalMarket_home, R.id.left_menu_circadian);
        pickGroup(page, this::stored);
        View bar = page.findViewById(R.id.vs_color1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the bar's top centre, 100 ms apart, set the first slot's colour.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
        page.findViewById(R.id.btnSave).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.saved_title));
        // the first time slot's colour, dragged to the top, kept for the group
        int hall = new GroupInfoDao(page).findAllForUsedGroup().get(0).getUnicastAddress();
        SceneListDao dao = new SceneListDao(page);
        SceneListMainModel main = dao.findMain(SceneListFeature.circadian.getFirstScene(), hall);
        assertEquals("7FFF", dao.findDetails(main.getId()).get(0).getCctHex());
    }
}
