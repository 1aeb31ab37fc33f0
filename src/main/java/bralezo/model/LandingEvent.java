package bralezo.model;

import bralezo.model.data.Position;

/**
 * The aircraft has touched down. The event goes out once it has stayed on the ground for a
 * while, and carries the highest gear force seen until then.
 */
public class LandingEvent extends GroundEvent {

	/** The X-Plane sim time of the touchdown, in seconds. */
	private float simTime;

	/** The vertical speed at touchdown, in ft/min. */
	private float verticalSpeed;

	/** The highest total gear force since touchdown, in lb. */
	private float maxLandingGearForce;

	public LandingEvent(float simTime, long time, Position position, float verticalSpeed, float gearForce) {
		super(true, time, position);
		this.simTime = simTime;
		this.verticalSpeed = verticalSpeed;
		this.maxLandingGearForce = gearForce;
	}

	public float getSimTime() {
		return simTime;
	}

	public float getVerticalSpeed() {
		return verticalSpeed;
	}

	public float getMaxLandingGearForce() {
		return maxLandingGearForce;
	}

	/**
	 * Raises the highest gear force to the given one, if that is higher.
	 */
	void addGearForce(float gearForce) {
		this.maxLandingGearForce = Math.max(this.maxLandingGearForce, gearForce);
	}
}
