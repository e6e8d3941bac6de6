package com.cynorix.lsbu.biczone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import devices.MeshDevice;
import devices.MeshDevices;

/**
 * The app started from the launcher with the named stand-in devices in range, each provisioned
 * through the app's own screen as the user does it: the add button of the main screen's devices
 * tab opens ScanNodeActivity, the device's row is picked, OK, and the app provisions and configures it;
 * then back to the main screen, which connects to a proxy. Each start is a new process.
 */
public class TestMesh extends AppRunner {

    private final MeshDevices devices;
    private Activity main;
    private int scroll;

    private TestMesh(String... names) {
        try {
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        devices = MeshDevices.install(names);
    }

    public static TestMesh start(String... names) {
        TestMesh mesh = new TestMesh(names);
        mesh.launch(0);
        mesh.main = mesh.until(() -> mesh.run(0) instanceof NewMainActivity, 10000, "the main screen");
        if (names.length > 0) {
            Activity scan = mesh.scanScreen();
            for (MeshDevice device : mesh.devices.getDevices()) {
                mesh.provision(scan, device);
            }
            scan.findViewById(R.id.btnBack).performClick();
            mesh.connected();
            mesh.main.findViewById(R.id.subHead_menu1_title).performClick();
        }
        return mesh;
    }

    public Activity scanScreen() {
        main.findViewById(R.id.subHead_menu3_title).performClick();
        run(100);
        main.findViewById(R.id.btn_add_device).performClick();
        return until(() -> run(0) instanceof ScanNodeActivity, 1000, "ScanNodeActivity");
    }

    private void provision(Activity scan, MeshDevice device) {
        RecyclerView list = scan.findViewById(R.id.recycler_view_ble_devices);
        until(() -> row(list, device) != null, 20000, device.getName() + " in the scan list");
        row(list, device).performClick();
        scan.findViewById(R.id.btnOK).performClick();
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        until(() -> device.isProvisioned() && dao.findWithUnicastAddress(device.getUnicastAddress()) != null, 150000,
                device.getName() + " provisioned and stored");
        run(3500);
    }

    private View row(RecyclerView list, MeshDevice device) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (device.getAddress().equals(((TextView) row.findViewById(R.id.device_address)).getText().toString())) {
                return row;
            }
        }
        list.scrollToPosition(scroll++ % Math.max(1, list.getAdapter().getItemCount()));
        return null;
    }

    public Activity until(BooleanSupplier condition, long millis, String what) {
        return until(condition, millis, 0, what);
    }

    /** Runs until the condition holds; it fails once the app's clock has run the time given and the real clock the real time given. */
    private Activity until(BooleanSupplier condition, long millis, long realMillis, String what) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(realMillis);
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t >= millis && System.nanoTime() >= end) {
                throw new AssertionError("not seen within " + millis + " ms: " + what);
            }
            run(100);
        }
        return run(0);
    }

    /**
     * Runs until the condition holds, letting real time pass for the app's threads that keep the real clock, not
     * Robolectric's (java.util.Timers): each step of 100 ms lets 10 ms of real time pass. It fails once the app's
     * clock has run the time given and the real clock has too, as on a phone: a loaded machine may need it.
     */
    public Activity await(BooleanSupplier condition, long millis, String what) {
        return until(() -> {
            LockSupport.parkNanos(10_000_000L);
            return condition.getAsBoolean();
        }, millis, millis, what);
    }

    /** Runs until the app is connected to a proxy (the app's proxy scan reports through a java.util.Timer). */
    public Activity connected() {
        return await(() -> GlobalClass.isConnectedMeshToProxy, 30000, "the proxy connection");
    }

    public Activity main() {
        return main;
    }

    /** Runs until the main screen is on top again (a new one after Logout or Login). */
    public Activity mainScreen(long millis) {
        return main = until(() -> run(0) instanceof NewMainActivity, millis, "the main screen");
    }

    /** The device page, opened as the device list's setting icon opens it, after the given time. */
    public Activity editNode(MeshDevice device, long millis) {
        main.startActivityForResult(new Intent(main, EditNodeActivity.class).putExtra("nodeAddress", device.getUnicastAddress()), 1151);
        return run(millis);
    }

    public MeshDevice device(String name) {
        return devices.getDevices().stream().filter(d -> d.getName().equals(name)).findFirst().orElseThrow();
    }

    public MeshDevices devices() {
        return devices;
    }
}
