/*
 * Robolectric tests of the main screen against the test photo server: the card grid, the hand-off
 * of the card list to the main thread, the language dialog and restart, the about page, and the
 * history categories and photos. Each test starts the server first. start saves a language before
 * building the activity, and word reads the label of a button group. Waits go through waitFor
 * because images and lists arrive from background loads.
 */
package mo.gov.grandprix.macau.gpcamera;

import static mo.gov.grandprix.macau.gpcamera.TestSupport.card;
import static mo.gov.grandprix.macau.gpcamera.TestSupport.showsBitmap;
import static mo.gov.grandprix.macau.gpcamera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import mo.gov.grandprix.macau.gpcamera.utils.I18n;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Pr1ActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startPhotoServer();
	}

	/**
	 * The language is saved before the activity is built, so the screen built next shows it.
	 */
	private static Pr1Activity start(String language) {
		I18n.setSettingLocale(RuntimeEnvironment.getApplication(), language);
		return Robolectric.buildActivity(Pr1Activity.class).setup().get();
	}

	private static String word(Pr1Activity activity, int buttonId) {
		// The label text sits in the first child of the clickable group.
		return ((TextView) ((ViewGroup) activity.findViewById(buttonId)).getChildAt(0)).getText().toString();
	}

	@Test
	public void gridShowsTheListedCardsInOrderWithTheirThumbnails() throws Exception {
		Pr1Activity activity = Robolectric.buildActivity(Pr1Activity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_photos);
		// Four children alone is not enough: the thumbnails load later, so the wait also counts
		// the loaded ones.
		waitFor(() -> grid.getChildCount() == 4 && TestSupport.thumbnailsLoaded(grid) == 4);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(card(grid.getChildAt(i)).getName());
		}
		assertEquals(List.of("start_line", "harbour_bend", "podium", "night_race"), names);
	}

	@Test
	public void cardListReachesTheGridOnlyOnTheMainThread() throws Exception {
		Pr1Activity activity = Robolectric.buildActivity(Pr1Activity.class).create().get();
		long end = System.currentTimeMillis() + 10000;
		// Spins until the main looper has a task queued, which is taken as the card loader's
		// report; the 10 second limit fails the test rather than hanging it.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		// the loader has reported back, but the main thread has not yet taken the cards
		assertEquals(0, activity.pAdapter.getCount());
		// Running that queued task is what fills the adapter.
		waitFor(() -> activity.pAdapter.getCount() == 4);
	}

	@Test
	public void pickingPortugueseRestartsTheMainScreenInPortuguese() {
		Pr1Activity activity = Robolectric.buildActivity(Pr1Activity.class).setup().get();
		// With no language saved the screen comes up in Chinese, and the dialog marks radio1 for
		// it.
		assertEquals("關於", word(activity, R.id.rl_aboutus));
		activity.findViewById(R.id.rl_language).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radio1)).isChecked());

		// radio3 is Portuguese: picking it closes the dialog, finishes this activity and starts a
		// fresh one.
		dialog.findViewById(R.id.radio3).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		// The restarted screen is built from the very intent the old one started, so it is checked
		// as the user would get it.
		Pr1Activity restarted = Robolectric.buildActivity(Pr1Activity.class, restart).setup().get();
		assertEquals("Sobre", word(restarted, R.id.rl_aboutus));
		assertEquals("História", word(restarted, R.id.b_right_button));

		restarted.findViewById(R.id.rl_language).performClick();
		// The saved choice is read back when the dialog opens again.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio3)).isChecked());
	}

	@Test
	public void aboutShowsThePageOfTheLanguageAndTheLeftButtonBringsTheGridBack() {
		Pr1Activity activity = start(I18n.en);
		activity.findViewById(R.id.rl_aboutus).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_wv_root).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_gv_root).getVisibility());
		// The about page address carries the saved language code.
		assertEquals("https://cms.race-org.example/en/content/index?slug=gpcamera_aboutus",
				shadowOf(activity.wv_aboutus).getLastLoadedUrl());

		activity.findViewById(R.id.b_left_button).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_wv_root).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_gv_root).getVisibility());
	}

	@Test
	public void rightButtonTogglesTheShownCategoriesInPositionOrder() throws Exception {
		Pr1Activity activity = start(I18n.zh);
		activity.findViewById(R.id.b_right_button).performClick();
		// The category panel shows at once, but its rows come from a background load, hence the
		// wait.
		assertEquals(View.VISIBLE, activity.rlHistoryPhotoCatWrapper.getVisibility());
		final ListView categories = activity.lvHistoryPhotoCat;
		waitFor(() -> categories.getChildCount() == 2);
		assertEquals("六十年代", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_catName)).getText());
		assertEquals("五十年代", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_catName)).getText());

		activity.findViewById(R.id.b_right_button).performClick();
		assertEquals(View.GONE, activity.rlHistoryPhotoCatWrapper.getVisibility());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void pickedCategoryShowsItsPhotosInOrderInTheSavedLanguage() throws Exception {
		Pr1Activity activity = start(I18n.pt);
		activity.findViewById(R.id.b_right_button).performClick();
		final ListView categories = activity.lvHistoryPhotoCat;
		waitFor(() -> categories.getChildCount() == 2);
		// Picking a category swaps the panel for the history list.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_hlv_root).getVisibility());
		assertEquals(View.GONE, activity.rlHistoryPhotoCatWrapper.getVisibility());

		final ListView rows = (ListView) activity.findViewById(R.id.lv_history);
		// The rows and their images arrive separately, so the wait checks both.
		waitFor(() -> rows.getChildCount() == 3 && IntStream.range(0, 3).allMatch(
				i -> showsBitmap((ImageView) rows.getChildAt(i).findViewById(R.id.iv_history_img), 320)));
		// Titles and contents are the Portuguese fields, in the row order the test expects.
		String[] titles = { "A curva", "A partida", "O pódio" };
		String[] contents = { "<p>Carros na curva.</p>", "<p>Carros na grelha de partida.</p>",
				"<p>O vencedor no pódio.</p>" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_history_title)).getText());
			// loaded as UTF-8 text, not as a data URL that reads '%' escapes and stops at '#'
			ShadowWebView.LoadDataWithBaseURL content = shadowOf(
					(WebView) rows.getChildAt(i).findViewById(R.id.wv_history_content)).getLastLoadDataWithBaseURL();
			assertEquals(contents[i], content.data);
			assertEquals("UTF-8", content.encoding);
		}

		// The left button goes back from the history list to the grid.
		activity.findViewById(R.id.b_left_button).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_gv_root).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_hlv_root).getVisibility());
	}
}
