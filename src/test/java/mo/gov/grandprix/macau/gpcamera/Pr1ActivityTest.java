package mo.gov.grandprix.macau.gpcamera;

import static mo.gov.grandprix.macau.gpcamera.TestSupport.card;
import static mo.gov.grandprix.macau.gpcamera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Pr1ActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startPhotoServer();
	}

	@Test
	public void gridShowsTheListedCardsInOrderWithTheirThumbnails() throws Exception {
		Pr1Activity activity = Robolectric.buildActivity(Pr1Activity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_photos);
		waitFor(() -> grid.getChildCount() == 4 && TestSupport.thumbnailsLoaded(grid) == 4);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(card(grid.getChildAt(i)).getName());
		}
		assertEquals(List.of("start_line", "harbour_bend", "podium", "night_race"), names);
	}
}
