package bralezo.model.data;

/**
 * The vertical forces on the five landing gears, in lb.
 */
public class GearVerticalForces extends ModifiableData {

	private Float nosewheel;
	private Float leftWing;
	private Float rightWing;
	private Float leftBody;
	private Float rightBody;

	public GearVerticalForces() {
	}

	/**
	 * Copy constructor. The copy is modifiable.
	 */
	public GearVerticalForces(GearVerticalForces other) {
		this.nosewheel = other.nosewheel;
		this.leftWing = other.leftWing;
		this.rightWing = other.rightWing;
		this.leftBody = other.leftBody;
		this.rightBody = other.rightBody;
	}

	/**
	 * The sum of the five forces. A force that is not set counts as zero.
	 */
	public Float getTotalForce() {
		float total = 0;
		for (Float force : new Float[] { nosewheel, leftWing, rightWing, leftBody, rightBody }) {
			if (force != null) {
				total += force;
			}
		}
		return total;
	}

	public Float getNosewheel() {
		return nosewheel;
	}

	public void setNosewheel(Float nosewheel) {
		checkModifiable();
		this.nosewheel = nosewheel;
	}

	public Float getLeftWing() {
		return leftWing;
	}

	public void setLeftWing(Float leftWing) {
		checkModifiable();
		this.leftWing = leftWing;
	}

	public Float getRightWing() {
		return rightWing;
	}

	public void setRightWing(Float rightWing) {
		checkModifiable();
		this.rightWing = rightWing;
	}

	public Float getLeftBody() {
		return leftBody;
	}

	public void setLeftBody(Float leftBody) {
		checkModifiable();
		this.leftBody = leftBody;
	}

	public Float getRightBody() {
		return rightBody;
	}

	public void setRightBody(Float rightBody) {
		checkModifiable();
		this.rightBody = rightBody;
	}
}
