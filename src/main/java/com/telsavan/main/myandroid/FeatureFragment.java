/*
 * Shows whether the device reports each of a fixed set of hardware and software features.
 * onCreateView starts from fields preset to "Not Supported" and sets each one to "Available" when
 * PackageManager.hasSystemFeature reports it, or, for fingerprint, when FingerprintManagerCompat
 * detects hardware. It then pairs the results with the labels of features_array in a
 * DeviceInfoAdapter list. Tapping a row passes its label, its value and the matching features_help
 * entry to an a_2 builder. The fields are never set back to "Not Supported", so a feature found
 * once stays "Available" on later view creations of the same instance.
 */
package com.telsavan.main.myandroid;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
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

public class FeatureFragment extends Fragment {
    /**
     * Each status field is only ever overwritten with "Available". They are instance fields, and
     * the data array reads them after all the checks have run.
     */
    String wifi = "Not Supported";
    String wifiDirect = "Not Supported";
    String bluetooth = "Not Supported";
    String bluetoothLe = "Not Supported";
    String audioOutput = "Not Supported";
    String lowLatencyAudio = "Not Supported";
    String microphone = "Not Supported";
    String gps = "Not Supported";
    String nfc = "Not Supported";
    String multitouch = "Not Supported";

    String cameraFlash = "Not Supported";
    String usbHost = "Not Supported";
    String usbAccessory = "Not Supported";
    String fingerprint = "Not Supported";
    String cameraFront = "Not Supported";
    String consumerIr = "Not Supported";
    String gamepad = "Not Supported";
    String hifiSensors = "Not Supported";
    String gsm = "Not Supported";
    String cdma = "Not Supported";

    String print = "Not Supported";
    String appWidgets = "Not Supported";
    String proAudio = "Not Supported";
    String voip = "Not Supported";
    String sip = "Not Supported";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.featurelayout, container, false);

        // Every check calls getActivity() again, so the fragment must be attached to an activity
        // while this runs.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            wifi = "Available";
        }

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
            wifiDirect = "Available";
        }

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            bluetooth = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bluetoothLe = "Available";
        }


        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfc = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            gps = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            microphone = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraFlash = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            cameraFront = "Available";
        }

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            usbHost = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)) {
            usbAccessory = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            multitouch = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)) {
            lowLatencyAudio = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            audioOutput = "Available";
        }

        // Fingerprint is the one status not taken from hasSystemFeature. It comes from the support
        // library's hardware check on the fragment's context.
        if (FingerprintManagerCompat.from(getContext()).isHardwareDetected()) {
            fingerprint = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            consumerIr = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_GAMEPAD)) {
            gamepad = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_HIFI_SENSORS)) {
            hifiSensors = "Available";
        }
        // hasSystemFeature takes feature names as strings, so this literal name is looked up the
        // same way as the constants.
        if (getActivity().getPackageManager().hasSystemFeature("android.software.print")) {
            print = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)) {
            cdma = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)) {
            gsm = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)) {
            appWidgets = "Available";
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)) {
            proAudio = "Available";
        }

        // SIP and SIP VoIP are separate feature names and are checked and shown as separate rows.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP)) {
            sip = "Available";
        }

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP)) {
            voip = "Available";
        }

        List<String> featureData = Arrays.asList(getResources().getStringArray(R.array.features_array));

        // This order differs from the order of the checks above. It must follow features_array,
        // since value i is shown beside label i; all 25 status fields appear once.
        String[] data = {

                wifi,
                wifiDirect,
                bluetooth,
                bluetoothLe,
                gps,
                cameraFlash,
                cameraFront,
                microphone,
                nfc,
                usbHost,
                usbAccessory,
                multitouch,
                lowLatencyAudio,
                audioOutput,
                proAudio,
                consumerIr,
                gamepad,
                hifiSensors,
                print,
                cdma,
                gsm,
                fingerprint,
                appWidgets,
                sip,
                voip,

        };

        ListView deviceInfoDisplay = (ListView) view.findViewById(R.id.device_list);
        DeviceInfoAdapter adapter = new DeviceInfoAdapter(getActivity().getApplicationContext(), R.layout.deviceinfolayout);

        deviceInfoDisplay.setAdapter(adapter);

        int count = 0;

        // The labels drive the loop. More than 25 entries in features_array make data[count]
        // throw; fewer entries leave the last values unshown.
        for (String item : featureData) {
            adapter.addItem(new DeviceInfoItem(item, data[count]));
            count++;
        }

        deviceInfoDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Label and value come from the tapped row's views, not from data. The help text
                // is chosen by position from features_help, which must follow the same order as
                // features_array.
                String value = ((TextView) view.findViewById(R.id.deviceinfo_value)).getText().toString();
                String label = ((TextView) view.findViewById(R.id.deviceinfo)).getText().toString();

                List<String> helpData = Arrays.asList(getResources().getStringArray(R.array.features_help));

                // The builder gets "label: value", the help text, and "OK" with a null listener
                // before c() is called.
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
