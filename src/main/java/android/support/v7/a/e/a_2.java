/*
 * Forwards each short-named call straight to the matching AlertDialog.Builder method. The title,
 * message and button must be set before c, because c shows the dialog.
 */
package android.support.v7.a.e;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The support library's AlertDialog.Builder under the short name that the app's fragments use.
 */
public class a_2 extends AlertDialog.Builder {

    public a_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void a(CharSequence title) {
        setTitle(title);
    }

    public void b(CharSequence message) {
        setMessage(message);
    }

    /**
     * This two-argument overload of a sets only the positive button.
     */
    public void a(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public AlertDialog c() {
        return show();
    }
}
