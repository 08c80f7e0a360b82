// Stand-in for the outside core SDK (not served by any registry): the texts of the in-app update dialog.
package com.cyratra.android.resources;

import com.cyratra.android.R;

public final class DialogStrings {
    public static final int updateDialogTitle = R.string.update_dialog_title;
    public static final int updateDialogMessage = R.string.update_dialog_message;
    public static final int updateDialogCancel = R.string.update_dialog_cancel;

    private DialogStrings() {
    }
}
