/*
 * Starts the local BookService, launches the app's launcher activity under Robolectric and waits
 * until the view with id emptyButton is shown. It then draws the whole window into a bitmap, saves
 * it as a PNG and stops the service.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import bookservice.BookService;

/**
 * The start (mvn test -Dtest=Start): the stand-in of the service, then the launcher activity
 * under Robolectric; writes a picture of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		BookService service = BookService.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		View shelf = activity.findViewById(R.id.emptyButton);
		// Waits.until idles the main looper in 10 ms steps for at most 15 seconds, so the picture
		// is taken only after background loading has made this view visible.
		Waits.until(() -> shelf.getVisibility() == View.VISIBLE);

		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the size that setup() gave the laid-out decor view; NATIVE graphics
		// mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File picture = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Stand-in of the service on 127.0.0.1:" + service.port()
				+ "; main screen drawn to " + picture.getPath());
		service.stop();
	}
}
