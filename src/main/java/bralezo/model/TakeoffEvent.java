package bralezo.model;

import bralezo.model.data.Position;

/**
 * The aircraft has left the ground.
 */
public class TakeoffEvent extends GroundEvent {

	public TakeoffEvent(long time, Position position) {
		super(false, time, position);
	}
}
