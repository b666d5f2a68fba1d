package mo.gov.grandprix.macau.gpcamera.entity;

import mo.gov.grandprix.macau.gpcamera.utils.PhotoManager;

/**
 * A history photo of the category catId, a row of the table of the same name in gpcamera.db;
 * image is a path on the photo server.
 */
public class HistoryPhotoEntity {
	private int id;
	private int catId;
	private int position;
	private String image;
	/**
	 * One title and one content per language code used by I18n: zh, en and pt.
	 */
	private String titleZh;
	private String titleEn;
	private String titlePt;
	private String contentZh;
	private String contentEn;
	private String contentPt;

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Builds the URL from the path passed in, not from this entity's image field: BASE_URL +
	 * "/upload/a.jpg".
	 */
	public String getRealImage(String image) {
		return PhotoManager.BASE_URL + image;
	}

	public String getTitleZh() {
		return titleZh;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public String getTitlePt() {
		return titlePt;
	}

	public String getContentZh() {
		return contentZh;
	}

	public String getContentEn() {
		return contentEn;
	}

	public String getContentPt() {
		return contentPt;
	}
}
