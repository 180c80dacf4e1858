package com.norrorex.spear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.product.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android would, with Robolectric as the host. It starts the server stand-in, points
 * the JVM proxy at it, starts the launcher activity and then each activity the app asks for, printing each screen's
 * class and visible texts and saving a PNG of it under target/screens, until the app waits for the user.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false (mvn -B test does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		for (int screen = 1; next != null && screen <= 20; screen++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			show(screen, activity);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("The app waits for the user.");
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen " + screen + ": " + activity.getClass().getName() + texts);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.append("\n  | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
