/*
 * Fetches a JSON document of photo cards over HTTP and fills two caller-supplied lists from it.
 * The card_list array goes in as strings, and each entry of the cards object goes in as a
 * PhotoEntity. getCardListJSON does the request and hands the text to parseCardListJSON, which can
 * also be called on text obtained elsewhere. Both methods only append, so lists passed in twice
 * collect duplicates.
 */
package mo.gov.grandprix.macau.gpcamera.utils;

import java.util.ArrayList;
import java.util.Iterator;

import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager {
	public static final String BASE_URL = "http://api.camera-photos.example";
	public static final String METHOD_GET_PHOTOSLIST = "/api/jsonCameraPhoto";
	private static PhotoManager instance = null;

	private final String CHARSET_UTF8 = "UTF-8";

	public static PhotoManager getInstance() {
		if (instance == null) {
			instance = new PhotoManager();
		}
		return instance;
	}

	public void getCardListJSON(ArrayList<String> cardList,
			ArrayList<PhotoEntity> photoList) throws JSONException {
		// The second argument is 5 * 60 * 1000 = 300000. A null result leaves both lists
		// untouched.
		String result = Util.get(BASE_URL + METHOD_GET_PHOTOSLIST, 5 * 60 * 1000);
		if (result != null) {
			parseCardListJSON(result, cardList, photoList);
		}
	}

	public void parseCardListJSON(String result,
			ArrayList<String> cardList, ArrayList<PhotoEntity> photoList)
			throws JSONException {
		// Parse card_list
		JSONArray cardListJsonArray = new JSONObject(result)
				.getJSONArray("card_list");
		for (int i = 0; i < cardListJsonArray.length(); i++) {
			// Each card_list element must be a JSON string, or the cast throws.
			String temp = (String) cardListJsonArray.opt(i);
			cardList.add(temp);
		}
		// Parse photo
		JSONObject photoListJson = new JSONObject(result)
				.getJSONObject("cards");
		// Each key of cards names one photo and becomes the entity's name. A missing thumb, data
		// or numeric field throws JSONException and stops parsing, and any entries already added
		// stay in the lists.
		Iterator<String> it = photoListJson.keys();
		while (it.hasNext()) {
			String name = it.next();
			JSONObject photoJson = photoListJson.getJSONObject(name);

			String thumb = photoJson.getString("thumb");

			JSONObject dataJson = photoJson.getJSONObject("data");
			int x = dataJson.getInt("x");
			int y = dataJson.getInt("y");
			int radius = dataJson.getInt("radius");
			double angle = dataJson.getDouble("angle");
			String src = dataJson.getString("src");

			PhotoEntity pEntity = new PhotoEntity(x, y, radius, angle, src,
					thumb, name);
			photoList.add(pEntity);
		}

	}
}
