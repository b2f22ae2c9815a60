// Stand-in for AndroidX (served only as AARs); see README.md.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * This Builder builds the framework dialog, not the AndroidX one.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
