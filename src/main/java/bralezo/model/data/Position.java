/*
 * Mutable holder that is filled field by field through its setters, then frozen with
 * ModifiableData.setModifiable(false), after which every setter throws. The copy constructor gives
 * a fresh, modifiable copy. Each field stays null until it is set.
 */
package bralezo.model.data;

/**
 * The aircraft's position (degrees, and feet above mean sea level) and attitude (degrees), as
 * X-Plane sends them in the same packets.
 */
public class Position extends ModifiableData {

	private Double latitude;
	private Double longitude;
	private Double altitudeInFeetAboveMeanSeaLevel;
	/**
	 * GroundEvent unboxes pitch, roll and both headings into floats, so these must be set before a
	 * Position is turned into an event.
	 */
	private Float pitch;
	private Float roll;
	private Float headingTrue;
	private Float headingMagnetic;

	public Position() {
	}

	/**
	 * Copy constructor. The copy is modifiable.
	 */
	public Position(Position other) {
		// Copies the boxed references; Double and Float are immutable, so the copy shares no
		// changeable state with the original.
		this.latitude = other.latitude;
		this.longitude = other.longitude;
		this.altitudeInFeetAboveMeanSeaLevel = other.altitudeInFeetAboveMeanSeaLevel;
		this.pitch = other.pitch;
		this.roll = other.roll;
		this.headingTrue = other.headingTrue;
		this.headingMagnetic = other.headingMagnetic;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		// Throws IllegalStateException once this position has been frozen.
		checkModifiable();
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		checkModifiable();
		this.longitude = longitude;
	}

	public Double getAltitudeInFeetAboveMeanSeaLevel() {
		return altitudeInFeetAboveMeanSeaLevel;
	}

	public void setAltitudeInFeetAboveMeanSeaLevel(Double altitudeInFeetAboveMeanSeaLevel) {
		checkModifiable();
		this.altitudeInFeetAboveMeanSeaLevel = altitudeInFeetAboveMeanSeaLevel;
	}

	public Float getPitch() {
		return pitch;
	}

	public void setPitch(Float pitch) {
		checkModifiable();
		this.pitch = pitch;
	}

	public Float getRoll() {
		return roll;
	}

	public void setRoll(Float roll) {
		checkModifiable();
		this.roll = roll;
	}

	public Float getHeadingTrue() {
		return headingTrue;
	}

	public void setHeadingTrue(Float headingTrue) {
		checkModifiable();
		this.headingTrue = headingTrue;
	}

	public Float getHeadingMagnetic() {
		return headingMagnetic;
	}

	public void setHeadingMagnetic(Float headingMagnetic) {
		checkModifiable();
		this.headingMagnetic = headingMagnetic;
	}
}
