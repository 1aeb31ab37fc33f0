package bralezo.data;

import bralezo.model.data.GearVerticalForces;

/**
 * A time series of gear forces that keeps every point with a force on the gear, whatever the
 * interval, so the short peak of a touchdown is not thinned away.
 */
public class GearVerticalForcesTimeSeries extends TimeSeries<GearVerticalForces> {

	public GearVerticalForcesTimeSeries(float interval) {
		super(interval);
	}

	@Override
	protected boolean isDue(Float timestamp, GearVerticalForces value) {
		return value.getTotalForce() > 0 || super.isDue(timestamp, value);
	}
}
