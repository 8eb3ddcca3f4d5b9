// Starts the app as a user would, under Robolectric: the stand-in servers of stubs/servers on
// 127.0.0.1, a location fix, then Launcher (MAIN), which routes to the home screen. Prints what
// the home screen shows and saves a screenshot (target/home.png).
// Run: mvn -q test -Dtest=StartApp
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selrezo.launcher4.Launcher;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInServers;

/**
 * Runs under Robolectric with native graphics, so root.draw renders real pixels. The qualifiers
 * fix a landscape 1280x720 dp screen at mdpi, so the screenshot is drawn at one pixel per dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer servers = StandInServers.start(StandInServers.PORT, new File("stubs/servers/data"));
		try {
			// A last known fix for the network provider is planted in the shadow LocationManager.
			// Code that asks for it gets latitude 39.91 and longitude 116.40 with no real
			// provider.
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(39.91);
			fix.setLongitude(116.40);
			LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

			Robolectric.buildActivity(Launcher.class).setup();
			// The intent that Launcher started during setup is read back from the shadow
			// application. If Launcher started nothing, this is null and the next line throws.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("Launcher routed to: " + next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// setup runs the activity through create, start and resume; visible attaches the
			// window so the decor view can be measured and drawn.
			Activity activity = Robolectric.buildActivity(home, next).setup().visible().get();

			// The clock ticks on its own thread and the weather arrives after the location window.
			for (int i = 0; i < 50; i++) {
				// Each pass sleeps 100 ms of real time, then runs whatever work other threads
				// posted to the main looper; 50 passes give about five seconds.
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			// The decor view is the window root, so the dump and the screenshot cover everything
			// drawn in the activity window.
			View root = activity.getWindow().getDecorView();
			System.out.println("Home screen shows:");
			print(root);
			// The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
			// value of 100 has no effect on the output.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File out = new File("target/home.png");
			try (FileOutputStream png = new FileOutputStream(out)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			System.out.println("Screenshot: " + out.getAbsolutePath());
		} finally {
			StandInServers.stop(servers);
		}
	}

	/**
	 * Walks the view tree depth first. It prints each visible TextView with text as id: text, with
	 * newlines turned into spaces, and any other view with a String tag as a tile; views with no
	 * id print null as their id.
	 */
	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree, because the
		// recursion below is never reached.
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		// A TextView with text takes the first branch, so its tag is never printed even when it is
		// a String.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + id + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
		else if (view.getTag() instanceof String)
			System.out.println("  tile " + id + " -> " + view.getTag());
		// Children are visited in index order after the parent's own line, so the output follows
		// the layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
