package mo.gov.grandprix.macau.gpcamera.entity;

import java.io.Serializable;

/**
 * One card: its photo slot (centre x, y and radius in the 800-wide design space, and the angle),
 * the card image (src), its thumbnail and its name in the card list.
 */
public class PhotoEntity implements Serializable {
	/**
	 * Fixed version: changing the fields without changing it breaks reading of cards serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Scaled to the frame by the editor: in a 320 px frame (0.4), x 240, y 280 and radius 180 give
	 * a 144 px slot at (24, 40).
	 */
	private int x;
	private int y;
	private int radius;
	/**
	 * In degrees; the placed photo view gets this as its rotation, e.g. -10.
	 */
	private double angle;
	private String src;
	private String thumb;
	private String name;

	public PhotoEntity(int x, int y, int radius, double angle, String src, String thumb, String name) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.angle = angle;
		this.src = src;
		this.thumb = thumb;
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getRadius() {
		return radius;
	}

	public double getAngle() {
		return angle;
	}

	public String getSrc() {
		return src;
	}

	public String getThumb() {
		return thumb;
	}

	public String getName() {
		return name;
	}
}
