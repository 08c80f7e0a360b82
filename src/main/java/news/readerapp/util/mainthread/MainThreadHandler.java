package news.readerapp.util.mainthread;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * A {@link Bus} that creates a Handler on the main looper.
 */
public class MainThreadHandler extends Bus {

	/**
	 * Creates a new {@link MainThreadHandler} from the main looper.
	 */
	public MainThreadHandler() {
		// The handler is a local variable and is discarded when the constructor returns.
		Handler handler = new Handler(Looper.getMainLooper());
	}

}
