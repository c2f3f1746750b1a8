package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

/**
 * The app's version, its group link and the donate entry; six quick taps on the icon or the
 * version turn the ads off.
 */
public class AboutActivity extends ContentActivity implements View.OnClickListener {

	Toast toast;
	int clickCount;
	long lastClickTime;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_about);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		TextView version = (TextView) findViewById(R.id.version);
		version.setText(getString(R.string.format_version, ApiUtils.getAppVersion(this)));
		AdHideClickListener adHide = new AdHideClickListener(this);
		findViewById(R.id.icon).setOnClickListener(adHide);
		version.setOnClickListener(adHide);
		findViewById(R.id.group).setOnClickListener(new OpenGroupListener(this));
		findViewById(R.id.donate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, DonateActivity.class));
	}
}
