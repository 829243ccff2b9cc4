/*
 * Lists device identity values. onCreateView gathers Build constants, the ANDROID_ID secure
 * setting and the screen size in pixels, pairs them with the labels of deviceinfo_array, and fills
 * a DeviceInfoAdapter list. Tapping a row passes its label, its value and the matching
 * deviceinfo_help entry to an a_2 builder.
 */
package com.telsavan.main.myandroid;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.DeviceInfoAdapter;
import adapter.DeviceInfoItem;

import com.rajdev.kapoor.myandroid.R;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homelayout, container, false);

        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // for screen resolution
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the activity's default display, so the fragment must be attached. The
        // sizes follow the current orientation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height comes first, e.g. a portrait 1080-wide, 1920-high screen gives "1920 * 1080 "
        // followed by the home_pixel string.
        String heightPixels = metrics.heightPixels + " * " + metrics.widthPixels + " " + getString(R.string.home_pixel);


        List<String> deviceData = Arrays.asList(getResources().getStringArray(R.array.deviceinfo_array));

        // The order must match deviceinfo_array, because value i is shown beside label i; there
        // are eleven values.
        String[] data = new String[]{

                // Device Information
                Build.MANUFACTURER,
                Build.BRAND,
                Build.MODEL,
                Build.BOARD,
                Build.HARDWARE,
                Build.SERIAL,
                android_id,
                heightPixels,
                Build.BOOTLOADER,
                Build.USER,
                Build.HOST

        };


        ListView deviceInfoDisplay = (ListView) view.findViewById(R.id.device_list);

        DeviceInfoAdapter adapter = new DeviceInfoAdapter(getActivity().getApplicationContext(), R.layout.deviceinfolayout);

        deviceInfoDisplay.setAdapter(adapter);

        int count = 0;

        // The labels drive the loop, so more than eleven labels would make data[count] throw.
        for (String item : deviceData) {
            adapter.addItem(new DeviceInfoItem(item, data[count]));
            count++;
        }

        deviceInfoDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String value = ((TextView) view.findViewById(R.id.deviceinfo_value)).getText().toString();
                String label = ((TextView) view.findViewById(R.id.deviceinfo)).getText().toString();
                // The help entry is picked by the tapped position, so deviceinfo_help needs one
                // entry per row, in the same order.
                List<String> helpData = Arrays.asList(getResources().getStringArray(R.array.deviceinfo_help));

                android.support.v7.a.e.a_2 builder = new android.support.v7.a.e.a_2(getContext(), R.style.AppCompatAlertDialogStyle);
                builder.a(label + ": " + value);
                builder.b(helpData.get(position));
                builder.a("OK", null);
                builder.c();
            }
        });
        return view;
    }
}
