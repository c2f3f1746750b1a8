package cn.wq.mydoubanbooks;

import android.os.Bundle;

/**
 * The donate screen; its close button leaves it.
 */
public class DonateActivity extends ContentActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_donate);
		findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
	}
}
