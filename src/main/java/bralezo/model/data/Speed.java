package bralezo.model.data;

/**
 * The aircraft's true airspeed in knots.
 */
public class Speed extends ModifiableData {

	private Float vTrueKts;

	public Speed() {
	}

	/**
	 * Copy constructor. The copy is modifiable.
	 */
	public Speed(Speed other) {
		this.vTrueKts = other.vTrueKts;
	}

	public Float getVTrueKts() {
		return vTrueKts;
	}

	public void setVTrueKts(Float vTrueKts) {
		checkModifiable();
		this.vTrueKts = vTrueKts;
	}
}
