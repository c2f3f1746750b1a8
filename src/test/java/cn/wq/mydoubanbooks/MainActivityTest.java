package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsThreeShelvesThatAskToSignIn() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		String[] titles = context.getResources().getStringArray(R.array.title);
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) activity.tabStrip.getChildAt(i)).getText().toString());
		}
		List<Fragment> shelves = activity.getSupportFragmentManager().getFragments();
		assertEquals(3, shelves.size());
		for (Fragment shelf : shelves) {
			View view = shelf.getView();
			Waits.until(() -> view.findViewById(R.id.emptyButton).getVisibility() == View.VISIBLE);
			assertEquals(context.getString(R.string.not_login),
					((TextView) view.findViewById(R.id.emptyMsg)).getText().toString());
			assertEquals(context.getString(R.string.click_to_login),
					((Button) view.findViewById(R.id.emptyButton)).getText().toString());
		}
	}
}
