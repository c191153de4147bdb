// Stand-in for the unserved licence SDK (cnc.cad.validsdk): it always refuses. No key exists,
// so every licence check reports "Authorization failed" (2105) and checkValid returns -1.
package cnc.cad.validsdk;

import android.content.Context;

public class ValidSdk {
    public static final int REFUSED = -1;

    public static void valid(ValidParam param, Context context, ValidListener listener, int mode, boolean async) {
        if (listener != null) {
            listener.onError(2105, "licence refused: no licence server is available");
            listener.onComplete(REFUSED, "refused");
        }
    }

    public static int checkValid(ValidParam param, Context context, Object extra) {
        return REFUSED;
    }
}
