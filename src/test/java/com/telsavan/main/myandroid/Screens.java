package com.telsavan.main.myandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rajdev.kapoor.myandroid.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** What the tests and the start do with the app as a user would: start it, open screens, tap, read. */
class Screens {

    /** Gives the simulated device its RAM in MiB and its data partition in 4096-byte blocks. */
    static void giveDevice(Context context, long totalMiB, long availMiB, long blocks, long freeBlocks) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMiB * 1048576L;
        info.availMem = availMiB * 1048576L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) freeBlocks, (int) freeBlocks);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Turns to a screen by its page, as a tap on its title does, and returns what it shows. */
    static View open(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the title and message of the dialog it opens. */
    static String[] tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        return dialog();
    }

    static String[] tap(View card) {
        card.performClick();
        return dialog();
    }

    private static String[] dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return new String[]{text(dialog.getWindow().getDecorView(), R.id.alertTitle),
                text(dialog.getWindow().getDecorView(), android.R.id.message)};
    }
}
