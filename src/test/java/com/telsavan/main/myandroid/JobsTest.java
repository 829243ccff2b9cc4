/*
 * Drives the app through Screens the way a user would, and checks each screen's rows, cards and
 * help dialogs against what the simulated device was given. Each test starts a fresh MainActivity.
 * Tests that need RAM or storage figures call Screens.giveDevice first, so the screens read those
 * figures when they are built. Each dialog check compares the title, the tapped row's "label:
 * value", and the message, the entry at the row's position in the matching help string array.
 */
package com.telsavan.main.myandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.rajdev.kapoor.myandroid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test for each job in shared/JOBS.md, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Preferences read through this application context are the same "CPUVariables" ones that the
     * activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void startOpensDeviceInfoReachesEveryScreenAndRecordsCpuDetails() throws Exception {
        MainActivity activity = Screens.start();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // These counts pin the length of each list; adding or removing a row changes them and
        // shifts every row index used in the tests below.
        assertEquals(11, ((ListView) Screens.open(activity, 0).findViewById(R.id.device_list)).getCount());
        assertEquals(12, ((ListView) Screens.open(activity, 1).findViewById(R.id.cpu_list)).getCount());
        // The storage page has no list, so the presence of its internal memory card shows that the
        // page was built.
        assertTrue(Screens.open(activity, 2).findViewById(R.id.card_view) != null);
        assertEquals(25, ((ListView) Screens.open(activity, 3).findViewById(R.id.device_list)).getCount());

        // Only CPU_CORE and ABI are checked, because they come from the runtime rather than from
        // the cpuinfo text of whatever machine runs the test.
        JSONObject cpu = new JSONObject(context.getSharedPreferences("CPUVariables", Context.MODE_PRIVATE).getString("cpu_map", null));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), cpu.getString("CPU_CORE"));
        assertEquals(Build.SUPPORTED_ABIS[0], cpu.getString("ABI"));
    }

    @Test
    public void deviceInfoRowsShowTheDeviceAndOpenTheirHelp() {
        ListView list = Screens.open(Screens.start(), 0).findViewById(R.id.device_list);

        assertEquals(Build.MODEL, Screens.text(Screens.row(list, 2), R.id.deviceinfo_value));
        // Row 7's value is checked only for its "width * height Pixels" shape, not for particular
        // numbers.
        assertTrue(Screens.text(Screens.row(list, 7), R.id.deviceinfo_value).matches("\\d+ \\* \\d+ Pixels"));
        assertArrayEquals(new String[]{"Model: " + Build.MODEL, res.getStringArray(R.array.deviceinfo_help)[2]},
                Screens.tap(list, 2));
    }

    @Test
    public void cpuScreenShowsRamCardAndCpuList() {
        // 3000 MiB total with 1000 available gives used 3000 - 1000 = 2000 MB, free 1000 MB and
        // total 3000 MB.
        Screens.giveDevice(context, 3000, 1000, 0, 0);
        View screen = Screens.open(Screens.start(), 1);

        assertEquals("2000 MB", Screens.text(screen, R.id.memory_used_value));
        assertEquals("1000 MB", Screens.text(screen, R.id.freemb_value));
        assertEquals("3000 MB", Screens.text(screen, R.id.total_value));
        assertArrayEquals(new String[]{"CPU Overview", res.getString(R.string.cpu_help)},
                Screens.tap(screen.findViewById(R.id.card_view)));

        ListView list = screen.findViewById(R.id.cpu_list);
        String cores = String.valueOf(Runtime.getRuntime().availableProcessors());
        assertEquals(cores, Screens.text(Screens.row(list, 1), R.id.deviceinfo_value));
        // At 3000 MB, which lies between 512 and 9999 MB, the RAM row turns to gigabytes and reads
        // "3 GB".
        assertEquals("3 GB", Screens.text(Screens.row(list, 2), R.id.deviceinfo_value));
        assertArrayEquals(new String[]{"Cores: " + cores, res.getStringArray(R.array.devicecpu_help)[1]},
                Screens.tap(list, 1));
    }

    @Test
    public void storageScreenShowsInternalCardAndItsHelp() {
        // 1000000 blocks of 4096 bytes make 4096000000 bytes, which is 3.81 GB in 1024-based
        // units. The 250000 free blocks make 1024000000 bytes, which is 976.56 MB. Used is the
        // 750000-block difference, 3072000000 bytes, which is 2.86 GB.
        Screens.giveDevice(context, 0, 0, 1000000, 250000);
        View screen = Screens.open(Screens.start(), 2);

        assertEquals("2.86 GB", Screens.text(screen, R.id.memory_used_value));
        assertEquals("976.56 MB", Screens.text(screen, R.id.memory_free_value));
        assertEquals("3.81 GB", Screens.text(screen, R.id.memory_total_value));
        assertArrayEquals(new String[]{"Internal Memory Overview", res.getString(R.string.memory_help)},
                Screens.tap(screen.findViewById(R.id.card_view)));
    }

    @Test
    public void featureRowsShowWhatTheDeviceDeclaresAndOpenTheirHelp() {
        // One feature is declared absent and one present, so row 0 must read Not Supported and a
        // tap on row 8 must show NFC as Available.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, false);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ListView list = Screens.open(Screens.start(), 3).findViewById(R.id.device_list);

        assertEquals("Not Supported", Screens.text(Screens.row(list, 0), R.id.deviceinfo_value));
        assertArrayEquals(new String[]{"NFC: Available", res.getStringArray(R.array.features_help)[8]},
                Screens.tap(list, 8));
    }
}
