/*
 * Serves as the app's one activity. onCreate first reads /proc/cpuinfo, reduces it to a JSON map
 * and stores that map as the "cpu_map" string in the "CPUVariables" preferences. It then sets up a
 * ViewPager whose adapter makes one fragment per entry of TITLES. readCpuInfo and cpuMap are
 * static, so they can be called without an activity, as RulesTest does with cpuMap. The map is
 * stored before setContentView, so it is written before any page fragment is made.
 */
package com.telsavan.main.myandroid;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.rajdev.kapoor.myandroid.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the four screens as titled pages, opening on the device info screen, and records the CPU
 * details that CpuFragment reads.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order fixes the page positions: the title at index i belongs to the fragment that
     * getItem returns for i, and the array's length sets the page count.
     */
    static final String[] TITLES = {"Device Info", "CPU & RAM", "Storage", "Features"};

    /** A cpuinfo line's name and the "cpu_map" key it is recorded under; the first such line counts. */
    private static final String[][] CPUINFO_KEYS = {
            {"Processor", "CPU_NAME"}, {"model name", "CPU_NAME"}, {"CPU variant", "CPU_VARIANT"},
            {"CPU implementer", "CPU_IMPLEMENTER"}, {"CPU part", "CPU_PART"},
            {"CPU revision", "CPU_REVISION"}, {"Hardware", "HARDWARE"}, {"Serial", "SERIAL"},
            {"Features", "FEATURES"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply() updates the in-memory preferences at once and writes to disk later, so fragments
        // that read cpu_map on this same start already see the new value.
        getSharedPreferences("CPUVariables", MODE_PRIVATE).edit()
                .putString("cpu_map", cpuMap(readCpuInfo()).toString()).apply();

        setContentView(R.layout.main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 2 gives FeatureFragment; getCount keeps positions below 4.
                switch (position) {
                    case 0:
                        return new DeviceInfoFragment();
                    case 1:
                        return new CpuFragment();
                    case 2:
                        return new MemoryFragment();
                    default:
                        return new FeatureFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    static String readCpuInfo() {
        StringBuilder text = new StringBuilder();
        // If the file is missing or unreadable, the error is printed and whatever text was read so
        // far is returned, which may be empty.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return text.toString();
    }

    /**
     * The "cpu_map" of a cpuinfo text: the keys of CPUINFO_KEYS that it has lines for, the number
     * of cores and the first supported ABI.
     */
    static JSONObject cpuMap(String cpuinfo) {
        JSONObject map = new JSONObject();
        try {
            // An empty text splits into one empty line, which matches no key, so only CPU_CORE and
            // ABI end up in the map.
            for (String line : cpuinfo.split("\n")) {
                int colon = line.indexOf(':');
                // A line without a colon gets the empty name, which no key has, so substring(colon
                // + 1) never runs with colon at -1.
                String name = colon < 0 ? "" : line.substring(0, colon).trim();
                for (String[] key : CPUINFO_KEYS) {
                    // The has check keeps the first line for each key: in multi-core text every
                    // core's block repeats its names, so "CPU part: 0xd03" followed by "CPU part:
                    // 0xd04" leaves 0xd03.
                    if (key[0].equals(name) && !map.has(key[1])) {
                        map.put(key[1], line.substring(colon + 1).trim());
                    }
                }
            }
            map.put("CPU_CORE", String.valueOf(Runtime.getRuntime().availableProcessors()));
            // SUPPORTED_ABIS lists the ABIs in order of preference, so index 0 is the most
            // preferred.
            map.put("ABI", Build.SUPPORTED_ABIS[0]);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return map;
    }
}
