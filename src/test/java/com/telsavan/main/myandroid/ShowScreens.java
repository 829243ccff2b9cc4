/*
 * Prints each of the four screens as text. It copies the host's RAM from /proc/meminfo and its
 * root partition's size into the simulated device, starts MainActivity, turns to each page in
 * TITLES order and walks that page's view tree. It asserts nothing, so it fails only if reading,
 * starting or printing throws.
 */
package com.telsavan.main.myandroid;

import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rajdev.kapoor.myandroid.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, standing in for the phone, launches MainActivity; this turns to each of
 * the four screens and prints what it shows. Run with: mvn -q test -Dtest=ShowScreens
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreens {

    @Test
    public void show() throws Exception {
        // The simulated device gets this machine's RAM and root partition.
        long totalKb = 0;
        long availKb = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // replaceAll strips every non-digit, so "MemTotal: 2048 kB" becomes 2048. The values
            // are in KiB and are divided by 1024 below to get MiB. Without a MemAvailable line,
            // the available figure stays 0.
            if (line.startsWith("MemTotal:")) totalKb = Long.parseLong(line.replaceAll("\\D+", ""));
            if (line.startsWith("MemAvailable:")) availKb = Long.parseLong(line.replaceAll("\\D+", ""));
        }
        File root = new File("/");
        // Dividing the byte sizes by 4096 matches the block size that giveDevice assumes.
        Screens.giveDevice(RuntimeEnvironment.getApplication(), totalKb / 1024, availKb / 1024,
                root.getTotalSpace() / 4096, root.getUsableSpace() / 4096);

        MainActivity activity = Screens.start();
        for (int page = 0; page < MainActivity.TITLES.length; page++) {
            System.out.println("\n== " + MainActivity.TITLES[page] + " ==");
            print(Screens.open(activity, page));
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with all its children, so a card that is GONE prints
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list is printed through its adapter's rows rather than its child views, so rows that
        // are off screen still appear.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                View row = Screens.row(list, i);
                System.out.printf("  %-18s %s%n", Screens.text(row, R.id.deviceinfo), Screens.text(row, R.id.deviceinfo_value));
            }
        } else if (view instanceof TextView) {
            // A TextView without an id prints with an empty label.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.printf("  %-18s %s%n", name, ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
