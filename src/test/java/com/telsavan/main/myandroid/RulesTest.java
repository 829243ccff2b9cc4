/*
 * Checks the smaller rules the screens rest on: the units and rounding of
 * MemoryFragment.formatSize, and how the storage screen finds and measures an external volume from
 * a mount table. It also checks when the error card takes that volume's place, how CPU rows treat
 * keys missing from cpu_map, when RAM texts switch to gigabytes, and how cpuMap parses cpuinfo
 * text. The mount table is a file under target that the @After method deletes, so a test has no
 * table unless it writes one.
 */
package com.telsavan.main.myandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.rajdev.kapoor.myandroid.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The rules and branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /** What the mount stand-in in src/test/bin prints while it exists. */
    private final File mountTable = new File("target/mounts");
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void removeMountTable() {
        // Deleting after every test keeps one test's table out of the next; File.delete on a
        // missing file just returns false.
        mountTable.delete();
    }

    @Test
    public void formatSizeStepsUpTo1024BasedUnitsAndRoundsToTwoDecimals() {
        // Below 1024 no unit is added and the value keeps Java's double text, "500.0". 1294 / 1024
        // = 1.2637, which rounds to 1.26 KB. 1572864 is 1.5 * 1048576, so 1.5 MB. 2 TiB stays
        // "2048.0 GB", so GB is the largest unit.
        assertEquals("500.0", MemoryFragment.formatSize(500));
        assertEquals("1.26 KB", MemoryFragment.formatSize(1294));
        assertEquals("1.5 MB", MemoryFragment.formatSize(1572864));
        assertEquals("2048.0 GB", MemoryFragment.formatSize(2199023255552L));
    }

    /**
     * The timeout turns a read that stalls on the long table into a failure instead of a hang.
     */
    @Test(timeout = 60000)
    public void externalCardIsMeasuredFromTheVoldVolumeOfTheMountTable() throws Exception {
        // A table longer than a pipe's buffer, as on a device with many mounts.
        String manyMounts = String.join("", Collections.nCopies(1500, "tmpfs /mnt/runtime/default tmpfs rw,nosuid 0 0\n"));
        // The card must show the stats registered for /storage/sdcard1, even though the table
        // names /mnt/media_rw/sdcard1 and another vold line comes before it.
        Files.write(mountTable.toPath(), (manyMounts + "/dev/root / ext4 rw 0 0\n"
                + "/dev/block/vold/public:179,66 /mnt/secure/asec vfat rw 0 0\n"
                + "/dev/block/vold/public:179,65 /mnt/media_rw/sdcard1 vfat rw,dirsync 0 0\n").getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2000000 blocks of 4096 bytes are 8192000000 bytes, 7.63 GB. The 500000 free blocks are
        // 1.91 GB. Used is the 1500000-block difference, 6144000000 bytes, 5.72 GB.
        ShadowStatFs.registerStats("/storage/sdcard1", 2000000, 500000, 500000);
        View screen = Screens.open(Screens.start(), 2);

        assertEquals("5.72 GB", Screens.text(screen, R.id.memory_used_value1));
        assertEquals("1.91 GB", Screens.text(screen, R.id.memory_free_value1));
        assertEquals("7.63 GB", Screens.text(screen, R.id.memory_total_value1));
        assertEquals(View.GONE, screen.findViewById(R.id.card_view_error).getVisibility());
        assertEquals("External Memory Overview", Screens.tap(screen.findViewById(R.id.card_view_cpu))[0]);
    }

    @Test
    public void errorCardStandsInWhenNoVolumeIsMountedOrNoneCanBeMeasured() throws Exception {
        // Two cases are checked: a removed medium, and a mounted one whose table has no vold line;
        // both must hide the external card and show the error card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertErrorCard(Screens.open(Screens.start(), 2));

        Files.write(mountTable.toPath(), "/dev/root / ext4 rw 0 0\n".getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertErrorCard(Screens.open(Screens.start(), 2));
    }

    private static void assertErrorCard(View screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.card_view_cpu).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_view_error).getVisibility());
    }

    @Test
    public void cpuRowsOfMissingKeysStayEmptyButSerialIsUnknown() {
        MainActivity activity = Screens.start();
        // cpu_map is overwritten after start, when page 1 is already built from the real map.
        // Turning to page 3 first drops page 1's view, so reopening page 1 builds its rows again
        // from this one-key map. commit() writes synchronously, so the new map is in place before
        // that.
        context.getSharedPreferences("CPUVariables", Context.MODE_PRIVATE).edit().putString("cpu_map", "{\"CPU_NAME\":\"Cortex\"}").commit();
        Screens.open(activity, 3);
        ListView list = Screens.open(activity, 1).findViewById(R.id.cpu_list);

        assertEquals("Cortex", Screens.text(Screens.row(list, 0), R.id.deviceinfo_value));
        assertEquals("", Screens.text(Screens.row(list, 1), R.id.deviceinfo_value));
        // Row 1 stays empty because its key is missing, but row 6, which has no SERIAL, reads
        // Unknown instead.
        assertEquals("Unknown", Screens.text(Screens.row(list, 6), R.id.deviceinfo_value));
    }

    @Test
    public void ramTextsTurnToGigabytesAboveTheirThresholds() {
        // Above 9999 MB: total is rounded, free and used are truncated; RAM follows total.
        assertRam(25800, 10500, "15 GB", "10 GB", "26 GB", "26 GB");
        // At 512 MB and below RAM stays in MB too (between 512 and 9999 see JobsTest).
        assertRam(500, 100, "400 MB", "100 MB", "500 MB", "500 MB");
    }

    /**
     * For 25800 and 10500 MB the texts divide by 1000: used is 15300, truncated to 15 GB; free
     * 10.5 is truncated to 10 GB; total 25.8 rounds to 26 GB.
     */
    private void assertRam(long total, long avail, String used, String free, String totalText, String ram) {
        Screens.giveDevice(context, total, avail, 0, 0);
        View screen = Screens.open(Screens.start(), 1);
        assertEquals(used, Screens.text(screen, R.id.memory_used_value));
        assertEquals(free, Screens.text(screen, R.id.freemb_value));
        assertEquals(totalText, Screens.text(screen, R.id.total_value));
        assertEquals(ram, Screens.text(Screens.row((ListView) screen.findViewById(R.id.cpu_list), 2), R.id.deviceinfo_value));
    }

    @Test
    public void startRecordsTheFirstOfEachCpuinfoLineAndLeavesMissingOnesOut() throws Exception {
        // The second core's "CPU part: 0xd04" is dropped because a value is already kept, while
        // its Hardware line is the first one and is kept. Lowercase "processor" matches no key,
        // because the names are compared case-sensitively.
        JSONObject cpu = MainActivity.cpuMap("processor\t: 0\nProcessor\t: AArch64 rev 4\nFeatures\t: fp asimd\n"
                + "CPU implementer\t: 0x41\nCPU part\t: 0xd03\n\nprocessor\t: 1\nCPU part\t: 0xd04\nHardware\t: Board\n");

        assertEquals("AArch64 rev 4", cpu.getString("CPU_NAME"));
        assertEquals("fp asimd", cpu.getString("FEATURES"));
        assertEquals("0x41", cpu.getString("CPU_IMPLEMENTER"));
        assertEquals("0xd03", cpu.getString("CPU_PART"));
        assertEquals("Board", cpu.getString("HARDWARE"));
        // Keys with no line in the text are left out of the map rather than stored as empty
        // values.
        assertFalse(cpu.has("SERIAL"));
    }
}
