/*
 * Builds the CPU and RAM screen. onCreateView gets total RAM from getTotalMemory and available RAM
 * from getAvailableMemory, both in MB, works out used RAM, and writes the three figures to text
 * views and a pie chart. It then parses a JSON object of CPU properties, stored as a string under
 * "cpu_map" in the "CPUVariables" preferences, and pairs its values with the labels of
 * devicecpu_array in a DeviceInfoAdapter list. Tapping a row or the card passes text to an a_2
 * builder. Both memory helpers call getActivity(), so they need the fragment attached to an
 * activity.
 */
package com.telsavan.main.myandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.DeviceInfoAdapter;
import adapter.DeviceInfoItem;

import animation.PieView;
import animation.PieAnimation;

import com.rajdev.kapoor.myandroid.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CpuFragment extends Fragment {
    TextView valueView;
    String freeText;
    String totalText;
    /**
     * Static, so the last value computed by any instance's onCreateView is shared by every
     * instance: total minus available RAM, in MB.
     */
    public static long usedMemory = 0;
    /**
     * getTotalMemory returns this field, so if the /proc/meminfo fallback fails it still holds its
     * earlier value, or 0.
     */
    long totalMemory = 0;
    String usedText;
    String ramText;

    /**
     * Integer division by 1048576 (2^20) turns bytes into whole MB and drops the remainder, e.g.
     * 1610612735 bytes gives 1535.
     */
    public long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1048576L;
    }

    public long getTotalMemory() {
        // From API 16 on, MemoryInfo.totalMem holds the total; older versions fall back to the
        // first line of /proc/meminfo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            totalMemory = mi.totalMem / 1048576L;
        } else {
            try (RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r")) {
                // Strips every non-digit from the first line, which holds the total in kB, then
                // divides by 1024 to get MB, e.g. "MemTotal: 2048000 kB" gives 2000.
                totalMemory = Integer.parseInt(reader.readLine().replaceAll("\\D+", "")) / 1024;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return totalMemory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cpulayout, container, false);

        long total = getTotalMemory();
        long free = getAvailableMemory();

        usedMemory = total - free;

        // Above 9999 MB the total is divided by 1000 and rounded, e.g. 11900 MB gives "12 GB"; the
        // free and used texts below use integer division instead, so 11900 there gives "11 GB".
        if (total > 9999) {
            totalText = String.valueOf(Math.round(total / 1000f)) + " GB";
        } else {
            totalText = String.valueOf(total) + " MB";
        }
        if (free > 9999) {
            freeText = String.valueOf(free / 1000) + " GB";
        } else {
            freeText = String.valueOf(free) + " MB";
        }
        if (usedMemory > 9999) {
            usedText = String.valueOf(usedMemory / 1000) + " GB";
        } else {

            usedText = String.valueOf(usedMemory) + " MB";
        }


        valueView = (TextView) view.findViewById(R.id.memory_used_value);
        valueView.setText(usedText);

        valueView = (TextView) view.findViewById(R.id.freemb_value);
        valueView.setText(freeText);

        valueView = (TextView) view.findViewById(R.id.total_value);
        valueView.setText(totalText);

        PieView pieView = (PieView) view.findViewById(R.id.pieView);
        // Share of RAM in use on a 0-100 scale, then turned into degrees, e.g. 1500 used of 3000
        // gives 50 and 180.
        float percentUsed = (usedMemory / (float) total) * 100;
        pieView.setPercentage(percentUsed);
        pieView.setPieAngle((percentUsed / 100) * 360);

        PieAnimation animation = new PieAnimation(pieView);
        animation.setDuration(1000);
        pieView.startAnimation(animation);
        pieView.setMainBackgroundColor(getResources().getColor(R.color.piebackground));
        pieView.setPercentageBackgroundColor(getResources().getColor(R.color.colorTheme));
        pieView.setTextColor(getResources().getColor(R.color.colorTheme));


        Map<String, String> map = new HashMap<String, String>();

        // The preferences are only read here. If cpu_map is missing, an empty JSON object is
        // parsed, map stays empty and every CPU row except the serial shows null.
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("CPUVariables", Context.MODE_PRIVATE);

        if (pref != null) {

            try {
                String cpuMap = pref.getString("cpu_map", new JSONObject().toString());

                JSONObject jo;
                jo = new JSONObject(cpuMap);

                Iterator<String> keys = jo.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // The cast needs each stored value to be a string. Another type, or malformed
                    // JSON, throws; the error is printed, and map keeps only the keys copied
                    // before the failure.
                    map.put(key, (String) jo.get(key));
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        // Converting to displayable format
        if (total > 512) {
            ramText = String.valueOf(Math.round(total / 1000f)) + " GB";
        } else {
            ramText = String.valueOf(total) + " MB";
        }

        // Only the serial gets a fallback; other missing keys put null into data.
        String serial = "Unknown";
        if (map.get("SERIAL") != null) {
            serial = map.get("SERIAL");
        }

        List<String> deviceData = Arrays.asList(getResources().getStringArray(R.array.devicecpu_array));


        // The order must match devicecpu_array, since value i is shown beside label i.
        String[] data = new String[]{

                map.get("CPU_NAME"),
                map.get("CPU_CORE"),
                ramText,
                totalText,
                map.get("ABI"),
                map.get("CPU_VARIANT"),
                serial,
                map.get("CPU_IMPLEMENTER"),
                map.get("CPU_PART"),
                map.get("CPU_REVISION"),
                map.get("HARDWARE"),
                map.get("FEATURES"),

        };

        ListView deviceInfoDisplay = (ListView) view.findViewById(R.id.cpu_list);

        DeviceInfoAdapter adapter = new DeviceInfoAdapter(getActivity().getApplicationContext(), R.layout.deviceinfolayout);

        deviceInfoDisplay.setAdapter(adapter);

        int count = 0;

        // The labels drive the loop, so devicecpu_array may have at most as many entries as data
        // (12); any extra label makes data[count] throw.
        for (String item : deviceData) {
            adapter.addItem(new DeviceInfoItem(item, data[count]));
            count++;
        }

        deviceInfoDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Label and value are read back from the tapped row's views. The help text is
                // chosen by position from devicecpu_help, which must line up with devicecpu_array.
                String value = ((TextView) view.findViewById(R.id.deviceinfo_value)).getText().toString();
                String label = ((TextView) view.findViewById(R.id.deviceinfo)).getText().toString();
                List<String> helpData = Arrays.asList(getResources().getStringArray(R.array.devicecpu_help));

                // The builder gets "label: value", the help text, and "OK" with a null listener,
                // and then c() is called.
                android.support.v7.a.e.a_2 builder = new android.support.v7.a.e.a_2(getContext(), R.style.AppCompatAlertDialogStyle);
                builder.a(label + ": " + value);
                builder.b(helpData.get(position));
                builder.a("OK", null);
                builder.c();
            }
        });

        // The card's listener passes a fixed title and the cpu_help string through the same
        // builder calls.
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                android.support.v7.a.e.a_2 builder = new android.support.v7.a.e.a_2(getContext(), R.style.AppCompatAlertDialogStyle);

                builder.a("CPU Overview");
                builder.b(getString(R.string.cpu_help));
                builder.a("OK", null);
                builder.c();
            }
        });

        return view;
    }

}
