/*
 * Shows the dialog_toast layout as a dialog at the bottom of the screen with a transparent window
 * background. The dialog closes itself after 3000 ms or on back, and the given dismiss listener
 * runs however it closes.
 */
package news.readerapp.view.main.view.category.view.viewholder.localnews

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent

import com.newsplace.app.R

class ToastDialogHelper {

    fun showToast(context: Context, onDismissListener: DialogInterface.OnDismissListener) {
        val builder = AlertDialog.Builder(context)
        builder.setView(R.layout.dialog_toast)
        builder.setCancelable(false)

        val alertDialog = builder.create()

        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialog.window?.setGravity(Gravity.BOTTOM)


        // This dialog-level call overrides the builder's setCancelable(false), so the dialog ends
        // up cancelable.
        alertDialog.setCancelable(true)

        // Returning true consumes every key event; back dismisses the dialog and all other keys
        // are swallowed.
        alertDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss()
            }
            true
        }

        alertDialog.setOnDismissListener(onDismissListener)
        alertDialog.show()
        // Looper.myLooper() must not be null, so showToast must run on a thread that has a looper.
        // The isShowing check skips the dismiss if back already closed the dialog.
        Handler(Looper.myLooper()!!).postDelayed({
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }, 3000)
    }
}
