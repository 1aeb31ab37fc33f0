package bralezo.model;

/**
 * The aircraft was moved in the simulator further than it could have flown.
 */
public class JumpEvent {

	/** Whether the aircraft is on the ground after the move. */
	private boolean onGround;

	public JumpEvent(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean isOnGround() {
		return onGround;
	}
}
