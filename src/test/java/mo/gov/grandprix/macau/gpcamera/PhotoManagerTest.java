/*
 * Checks that PhotoManager.getCardListJSON fills the given card-name and photo lists from the
 * photo service, and leaves them untouched when the fetch fails.
 */
package mo.gov.grandprix.macau.gpcamera;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;
import mo.gov.grandprix.macau.gpcamera.utils.PhotoManager;
import photoserver.PhotoServer;

import org.junit.Test;

public class PhotoManagerTest {

	@Test
	public void getCardListJSONFillsTheListsFromThePhotoApi() throws Exception {
		TestSupport.startPhotoServer();
		ArrayList<String> cards = new ArrayList<String>();
		ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
		PhotoManager.getInstance().getCardListJSON(cards, photos);
		assertEquals(List.of("start_line", "harbour_bend", "podium", "night_race"), cards);
		// Five entries against four names, so the photo list is not one entry per name.
		assertEquals(5, photos.size());
		PhotoEntity startLine = photos.stream().filter(p -> p.getName().equals("start_line")).findFirst().get();
		assertEquals(240, startLine.getX());
		assertEquals(180, startLine.getRadius());
		assertEquals(-10, startLine.getAngle(), 0);
		// src is stored as BASE_URL followed by the served path.
		assertEquals(PhotoManager.BASE_URL + "/upload/cards/start_line.png", startLine.getSrc());
	}

	@Test
	public void aFailedFetchLeavesTheListsAsTheyWere() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		HttpServer failing = PhotoServer.start(new File("target/no-such-folder"), 0);
		try {
			TestSupport.useProxy(failing.getAddress().getPort());
			// The list starts with one name so the test can see that nothing is cleared or added.
			ArrayList<String> cards = new ArrayList<String>(List.of("kept"));
			ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
			PhotoManager.getInstance().getCardListJSON(cards, photos);
			assertEquals(List.of("kept"), cards);
			assertEquals(0, photos.size());
		} finally {
			failing.stop(0);
		}
	}
}
