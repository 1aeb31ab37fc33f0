package bralezo.model;

import bralezo.model.data.Position;
import bralezo.util.GeoPoint;

/**
 * The aircraft has come onto the ground or left it. Holds where and when, and the aircraft's
 * attitude at that moment.
 */
public abstract class GroundEvent {

	private boolean onGround;

	/** The wall-clock time in milliseconds. */
	private long time;

	private GeoPoint location = new GeoPoint();
	private float headingMagnetic;
	private float headingTrue;
	private float pitch;
	private float roll;

	protected GroundEvent(boolean onGround, long time, Position position) {
		this.onGround = onGround;
		this.time = time;
		this.location.setFrom(position);
		this.headingMagnetic = position.getHeadingMagnetic();
		this.headingTrue = position.getHeadingTrue();
		this.pitch = position.getPitch();
		this.roll = position.getRoll();
	}

	public boolean isOnGround() {
		return onGround;
	}

	public long getTime() {
		return time;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public float getHeadingMagnetic() {
		return headingMagnetic;
	}

	public float getHeadingTrue() {
		return headingTrue;
	}

	public float getPitch() {
		return pitch;
	}

	public float getRoll() {
		return roll;
	}
}
