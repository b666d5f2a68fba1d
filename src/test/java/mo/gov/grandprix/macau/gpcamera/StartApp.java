package mo.gov.grandprix.macau.gpcamera;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app's launcher activity under Robolectric, with the photo-server
 * stand-in as the HTTP proxy, and prints what its main screen shows.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startPhotoServer();
		Pr1Activity activity = Robolectric.buildActivity(Pr1Activity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_photos);
		try {
			TestSupport.waitFor(() -> grid.getChildCount() > 0 && TestSupport.thumbnailsLoaded(grid) == grid.getChildCount());
		} finally {
			System.out.println("Main screen, " + grid.getChildCount() + " cards:");
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				System.out.println("  " + TestSupport.card(cell).getName() + ": thumbnail "
						+ (TestSupport.thumbnailLoaded(cell) ? "loaded" : "not loaded"));
			}
		}
	}
}
