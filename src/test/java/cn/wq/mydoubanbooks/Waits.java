package cn.wq.mydoubanbooks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

/** Runs the main looper until background work (tasks, threads, the stand-in) has brought a result. */
public final class Waits {

	/**
	 * Waits until the activity finishes; the frames drawn meanwhile run its slide-out, as the
	 * screen would.
	 */
	public static void closed(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888));
		until(() -> {
			decor.draw(canvas);
			return activity.isFinishing();
		});
	}

	public static void until(BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time, since idleFor moves only the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass runs the main looper 10 ms ahead, then sleeps so background threads can
			// post results.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt turns into a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
