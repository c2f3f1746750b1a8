package cn.wq.mydoubanbooks;

import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The app's version, its group link and the donate entry.
 */
public class AboutActivity extends ContentActivity {

	Toast toast;
	int clickCount;
	long lastClickTime;
	SharedPreferences preferences;
}
