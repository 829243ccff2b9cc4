/*
 * Shows internal and external storage use. onCreateView measures the data partition with
 * getDataTotalBytes and getDataFreeBytes. When external storage is mounted, it also measures, with
 * StatFs, a path taken from getExternalStorageVolumes, which parses the output of the mount
 * command. Byte counts go through formatSize into text views, and each area's used share drives a
 * pie chart. If storage is unmounted or measuring it throws, the external card is hidden and the
 * error card is shown; the internal figures are shown in every case.
 */
package com.telsavan.main.myandroid;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import animation.PieView;
import animation.PieAnimation;

import com.rajdev.kapoor.myandroid.R;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

public class MemoryFragment extends Fragment {
    /**
     * These block values are set only by the external measurement in onCreateView and keep the
     * figures of the volume last measured.
     */
    long blockSize = 0;
    long blockCount = 0;
    long availableBlocks = 0;
    long extTotalBytes;
    long extFreeBytes;
    TextView usedValueView;
    TextView freeValueView;
    TextView totalValueView;
    TextView extUsedView;
    TextView extFreeView;
    TextView extTotalView;
    CardView cpuCard;
    CardView errorCard;

    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports a different state and counts as not
     * mounted.
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Free space is available blocks times block size, e.g. 1000 blocks of 4096 bytes give
     * 4096000. Available blocks are the free blocks that apps may use, which can be fewer than all
     * free blocks.
     */
    public static long getDataFreeBytes() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    /**
     * The int block figures are widened to long before multiplying, so large partitions do not
     * overflow, e.g. 8,000,000 blocks of 4096 bytes give 32,768,000,000.
     */
    public static long getDataTotalBytes() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long blockCount = fs.getBlockCount();
        long totalDataSize = blockSize * blockCount;
        return totalDataSize;
    }

    /**
     * Runs mount with stderr merged into stdout and collects the mount-point paths of read-write
     * vold volumes with common external file systems. If starting or reading the process throws,
     * the error is printed, output stays empty, and an empty set is returned.
     */
    public static HashSet<String> getExternalStorageVolumes() {
        HashSet<String> out = new HashSet<String>();

        String output = "";

        // Reading the output of the mount command into a string.

        try {

            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();

            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            output = "";

            int read;
            // Each chunk of up to 1024 bytes is decoded with the default charset and appended
            // until end of stream.
            while ((read = is.read(buffer)) != -1) {
                output = output + new String(buffer, 0, read);
            }

            is.close();
            // Waits for mount to exit only after its output has been read to the end.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Splitting output string into lines

        for (String line : output.split("\n")) {
            // make sure this is a line we care about
            if (line.toLowerCase(Locale.US).contains("asec")) {
                continue;
            }

            // a regex that matches the common file systems of external storage
            if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                // look at each element of that one line
                for (String token : line.split(" ")) {

                    // element is a path && element is not the vold device entry
                    if (token.startsWith("/") && !token.toLowerCase(Locale.US).contains("vold")) {
                        // Each path token without "vold" is rewritten: "/media_rw" is removed,
                        // then every "mnt" becomes "storage", e.g. "/mnt/media_rw/sdcard1" gives
                        // "/storage/sdcard1". The set drops duplicates.
                        out.add(token.replace("/media_rw", "").replace("mnt", "storage"));
                    }
                }
            }
        }

        // While parsing we may have added the primary external storage directory so removing it from output.

        out.remove(Environment.getExternalStorageDirectory().getPath());

        // The set is empty when nothing matched or when only the primary storage path matched.
        return out;
    }

    /**
     * Formats bytes in 1024-based units with two decimals and no suffix below 1024, for example
     * 500 gives "500.0". The fraction is kept at every step, so 1536 gives "1.5 KB" and 1572864
     * gives "1.5 MB". Values stay in GB however large they are. Negative sizes get no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;
        double value = size;

        if (size >= 1024) {
            suffix = " KB";
            value = size / 1024.0;
            if (value >= 1024) {
                suffix = " MB";
                value /= 1024;
                if (value >= 1024) {
                    suffix = " GB";
                    value /= 1024;
                }
            }
        }

        // Scaling by 100 before rounding keeps two decimals, e.g. 1.456 becomes 145.6, rounds to
        // 146, and gives 1.46.
        double rounded_size = (double) Math.round(value * 100) / 100;

        StringBuilder resultBuffer = new StringBuilder(Double.toString(rounded_size));

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.memorylayout, container, false);

        // These readings feed the used text and the pie. The total and free texts call the helpers
        // again, so they come from separate readings.
        long intTotal = getDataTotalBytes();
        long intFree = getDataFreeBytes();

        String intTotalText = formatSize(getDataTotalBytes());
        String intFreeText = formatSize(getDataFreeBytes());
        String intUsedText = formatSize(intTotal - intFree);

        cpuCard = (CardView) view.findViewById(R.id.card_view_cpu);
        errorCard = (CardView) view.findViewById(R.id.card_view_error);


        // External Memory
        if (isExternalStorageMounted()) {
            try {

                // --------  External Memory Calculation  --------
                StatFs extFs = null;

                HashSet<String> extVolumes = getExternalStorageVolumes();

                // Each pass replaces extFs, so only the volume visited last in the set's iteration
                // order is measured. With an empty set extFs stays null, the next call throws, and
                // the catch shows the error card.
                for (String vol : extVolumes) {
                    extFs = new StatFs(vol);
                }

                // The long getters exist from API 18; older versions use the int getters, whose
                // results are widened to long here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = extFs.getBlockSizeLong();
                    blockCount = extFs.getBlockCountLong();
                    availableBlocks = extFs.getAvailableBlocksLong();
                } else {
                    blockSize = extFs.getBlockSize();
                    blockCount = extFs.getBlockCount();
                    availableBlocks = extFs.getAvailableBlocks();
                }

                // Both products are long, e.g. 3,000,000 blocks of 4096 bytes give 12,288,000,000
                // bytes, which is beyond the int range.
                extTotalBytes = (blockCount * blockSize);
                extFreeBytes = (availableBlocks * blockSize);

                String extTotalText = formatSize(extTotalBytes);
                String extFreeText = formatSize(extFreeBytes);
                String extUsedText = formatSize(extTotalBytes - extFreeBytes);

                extUsedView = (TextView) view.findViewById(R.id.memory_used_value1);
                extUsedView.setText(extUsedText);

                extFreeView = (TextView) view.findViewById(R.id.memory_free_value1);
                extFreeView.setText(extFreeText);

                extTotalView = (TextView) view.findViewById(R.id.memory_total_value1);
                extTotalView.setText(extTotalText);

                PieView pieView1 = (PieView) view.findViewById(R.id.pieView1);
                // Used share on a 0-100 scale and its angle in degrees, e.g. 8 GB used of 32 GB
                // gives 25 and 90.
                float percentUsed = ((extTotalBytes - extFreeBytes) / (float) extTotalBytes) * 100;
                pieView1.setPercentage(percentUsed);
                pieView1.setPieAngle((percentUsed / 100) * 360);

                PieAnimation animation = new PieAnimation(pieView1);
                animation.setDuration(1000);
                pieView1.startAnimation(animation);
                pieView1.setMainBackgroundColor(getResources().getColor(R.color.piebackground));
                pieView1.setPercentageBackgroundColor(getResources().getColor(R.color.colorTheme));
                pieView1.setTextColor(getResources().getColor(R.color.colorTheme));

            } catch (Exception ex) {
                // Any exception in the external block, such as StatFs on an unusable path, hides
                // the external card and shows errorCard; the internal views below are still
                // filled.
                cpuCard.setVisibility(view.GONE);
                errorCard.setVisibility(view.VISIBLE);
            }
        } else {
            cpuCard.setVisibility(view.GONE);
            errorCard.setVisibility(view.VISIBLE);
        }

        // The internal views are filled after the external block, so they are set whether or not
        // the external part failed.
        usedValueView = (TextView) view.findViewById(R.id.memory_used_value);
        usedValueView.setText(intUsedText);

        freeValueView = (TextView) view.findViewById(R.id.memory_free_value);
        freeValueView.setText(intFreeText);

        totalValueView = (TextView) view.findViewById(R.id.memory_total_value);
        totalValueView.setText(intTotalText);

        PieView pieView = (PieView) view.findViewById(R.id.pieView);
        // Same 0-100 share and angle as for the external chart, computed from the readings taken
        // at the start.
        float percentUsed = ((intTotal - intFree) / (float) intTotal) * 100;
        pieView.setPercentage(percentUsed);
        pieView.setPieAngle((percentUsed / 100) * 360);

        PieAnimation animation = new PieAnimation(pieView);
        animation.setDuration(1000);
        pieView.startAnimation(animation);
        pieView.setMainBackgroundColor(getResources().getColor(R.color.piebackground));
        pieView.setPercentageBackgroundColor(getResources().getColor(R.color.colorTheme));
        pieView.setTextColor(getResources().getColor(R.color.colorTheme));

        // card_view's listener passes the "Internal Memory Overview" title and the memory_help
        // text to the builder.
        CardView cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                android.support.v7.a.e.a_2 builder = new android.support.v7.a.e.a_2(getContext(), R.style.AppCompatAlertDialogStyle);

                builder.a("Internal Memory Overview");
                builder.b(getString(R.string.memory_help));
                builder.a("OK", null);
                builder.c();
            }
        });

        // card_view_cpu is looked up again. Its listener passes the same memory_help text with the
        // external title, and it is attached even when the card was hidden above.
        CardView cardViewCpu = (CardView) view.findViewById(R.id.card_view_cpu);
        cardViewCpu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                android.support.v7.a.e.a_2 builder = new android.support.v7.a.e.a_2(getContext(), R.style.AppCompatAlertDialogStyle);

                builder.a("External Memory Overview");
                builder.b(getString(R.string.memory_help));
                builder.a("OK", null);
                builder.c();
            }
        });

        return view;
    }
}
