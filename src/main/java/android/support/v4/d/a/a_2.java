package android.support.v4.d.a;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * The support library's FingerprintManagerCompat under the short name that FeatureFragment uses.
 */
public class a_2 {
    private final FingerprintManagerCompat manager;

    private a_2(FingerprintManagerCompat manager) {
        this.manager = manager;
    }

    public static a_2 a(Context context) {
        return new a_2(FingerprintManagerCompat.from(context));
    }

    public boolean a() {
        return manager.isHardwareDetected();
    }
}
