package bralezo.model.data;

/**
 * Base of the data objects that are received from X-Plane. Once stored, an object is made
 * unmodifiable, and its setters throw an IllegalStateException.
 */
public abstract class ModifiableData {

	private boolean modifiable = true;

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}

	/**
	 * Called by each setter before it changes a value.
	 */
	protected void checkModifiable() {
		if (!this.modifiable) {
			throw new IllegalStateException(getClass().getSimpleName() + " is not modifiable");
		}
	}
}
