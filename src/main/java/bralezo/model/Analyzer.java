package bralezo.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bralezo.data.DataPoint;
import bralezo.data.DataTracker;
import bralezo.data.TimeSeriesListener;
import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;
import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;

/**
 * Watches the recorded data for take-offs, landings and jumps, and tells its listeners.
 * The aircraft is on the ground while there is a force on its gear.
 */
public class Analyzer {

	/** A landing goes out once the aircraft has stayed on the ground this long, in seconds of sim time. */
	private static final float LANDING_SETTLE_SECONDS = 1f;

	/** Two positions further apart than this speed could carry the aircraft are a jump, in knots. */
	private static final double JUMP_SPEED_KNOTS = 1000;

	/** The singleton instance. */
	private static Analyzer instance;

	private List<GroundEventListener> groundEventListeners = new CopyOnWriteArrayList<GroundEventListener>();

	private List<JumpEventListener> jumpEventListeners = new CopyOnWriteArrayList<JumpEventListener>();

	/** Whether the aircraft is on the ground, or null when that is not known yet. */
	private Boolean onGround;

	/** The latest recorded position. */
	private DataPoint<Position> lastPosition;

	/** The landing that has touched down but not gone out yet. */
	private LandingEvent pendingLanding;

	/** Whether a jump has been seen that goes out with the next gear sample. */
	private boolean jumped;

	/**
	 * Registers with the DataTracker. Private because this is a singleton.
	 */
	private Analyzer() {
		DataTracker dataTracker = DataTracker.getInstance();
		dataTracker.addPositionTimeSeriesListener(new TimeSeriesListener<Position>() {
			@Override
			public void notifyPointUpdated(DataPoint<Position> point) {
				analyzePosition(point);
			}
		});
		dataTracker.addGearVerticalForcesTimeSeriesListener(new TimeSeriesListener<GearVerticalForces>() {
			@Override
			public void notifyPointUpdated(DataPoint<GearVerticalForces> point) {
				analyzeGearVerticalForces(point);
			}
		});
	}

	/**
	 * Returns the singleton instance, made on first use.
	 */
	public static synchronized Analyzer getInstance() {
		if (instance == null) {
			instance = new Analyzer();
		}
		return instance;
	}

	public void addGroundEventListener(GroundEventListener listener) {
		this.groundEventListeners.add(listener);
	}

	public void addJumpEventListener(JumpEventListener listener) {
		this.jumpEventListeners.add(listener);
	}

	private synchronized void analyzePosition(DataPoint<Position> point) {
		DataPoint<Position> previous = this.lastPosition;
		this.lastPosition = point;
		if (previous == null) {
			return;
		}

		double hours = (point.timestamp - previous.timestamp) / 3600.0;
		GeoPoint to = new GeoPoint();
		to.setFrom(point.data);
		double nauticalMiles = GeoUtils.distance(previous.data.getLatitude(), previous.data.getLongitude(), to, 'N');
		if (nauticalMiles > JUMP_SPEED_KNOTS * hours) {
			//forget any landing still waiting; the jump goes out with the next gear sample
			this.pendingLanding = null;
			this.jumped = true;
		}
	}

	private synchronized void analyzeGearVerticalForces(DataPoint<GearVerticalForces> point) {
		float force = point.data.getTotalForce();
		boolean nowOnGround = force > 0;
		Boolean wasOnGround = this.onGround;
		//the state is stored before the listeners are told, so that each change goes out once
		this.onGround = nowOnGround;

		//a jump goes out with the state after the move, and starts no landing or take-off
		if (this.jumped) {
			this.jumped = false;
			JumpEvent event = new JumpEvent(nowOnGround);
			for (JumpEventListener listener : this.jumpEventListeners) {
				listener.notifyJumpEvent(event);
			}
			return;
		}

		if (this.pendingLanding != null) {
			if (nowOnGround) {
				this.pendingLanding.addGearForce(force);
			}
			if (!nowOnGround || point.timestamp - this.pendingLanding.getSimTime() >= LANDING_SETTLE_SECONDS) {
				LandingEvent landing = this.pendingLanding;
				this.pendingLanding = null;
				notifyGroundEvent(landing);
			}
		}

		//the first sample after the start only sets the state
		if (wasOnGround != null && wasOnGround != nowOnGround && this.lastPosition != null) {
			if (nowOnGround) {
				DataPoint<Float> verticalSpeed = DataTracker.getInstance().getVerticalSpeedTimeSeries().getLastDataPoint();
				this.pendingLanding = new LandingEvent(point.timestamp, System.currentTimeMillis(), this.lastPosition.data,
						verticalSpeed == null ? 0 : verticalSpeed.data, force);
			} else {
				notifyGroundEvent(new TakeoffEvent(System.currentTimeMillis(), this.lastPosition.data));
			}
		}
	}

	private void notifyGroundEvent(GroundEvent event) {
		for (GroundEventListener listener : this.groundEventListeners) {
			listener.notifyGroundEvent(event);
		}
	}
}
