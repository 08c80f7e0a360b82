/*
 * Shared activity base that toggles the light status bar flag and exposes the app-wide dark mode
 * setting.
 */
package news.readerapp.base;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import news.readerapp.ReaderApplication;

/**
 * Base of the app's activities: applies the status bar theme.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A light theme gets dark status bar icons, a dark one light icons.
     */
    public void applyStatusBarTheme(boolean applyLight) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep their default
        // status bar icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        // Reads the current flags and changes only the light bit, so any other system UI flags
        // already set are kept.
        int flags = decorView.getSystemUiVisibility();
        if (applyLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The theme the user chose, or the system's when none was chosen (ReaderApplication.isDarkModeEnabled).
     */
    public boolean isDarkTheme() {
        return ReaderApplication.isDarkModeEnabled();
    }
}
