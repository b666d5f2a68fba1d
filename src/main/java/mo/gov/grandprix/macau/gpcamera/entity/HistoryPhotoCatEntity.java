package mo.gov.grandprix.macau.gpcamera.entity;

/** A history category, a row of the table of the same name in gpcamera.db. */
public class HistoryPhotoCatEntity {
	/**
	 * Only id and titleZh have getters; isDelete and position are held here without one.
	 */
	private int id;
	private String titleZh;
	private int isDelete;
	private int position;

	public int getId() {
		return id;
	}

	public String getTitleZh() {
		return titleZh;
	}
}
