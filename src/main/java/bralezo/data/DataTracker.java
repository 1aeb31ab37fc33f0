package bralezo.data;

import java.util.List;

import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;
import bralezo.model.data.Speed;

/**
 * This class keeps track of received X-Plane data and provides access to it.
 * 
 *
 */
//TODO 4 This class should have a capability to scale down FOV, speed etc. to avoid running into a memory error when
//running 5+ hours without purging data.
//TODO 4 Also, design should support ResultSummaryGenerators for summarising any data coming in. The raw data could then also
//be scaled down since it is already summarized. 
public class DataTracker {
	//TODO 3 observer pattern maybe
	//TODO 3 an event listener could be passed to the Tracker. The event listener could for example send a new position/altitude to the UI.

	/** The singleton instance. */
	private static DataTracker instance;

	/** The recorded positions. Take points only every 0.2 seconds for a 5Hz frequency. */
	private TimeSeries<Position> positionData = new TimeSeries<Position>(0.2f);
	
	/** The speeds. Take points only every 0.5 seconds for a 2Hz frequency. */
	private TimeSeries<Speed> speedData = new TimeSeries<Speed>(0.5f);
	
	/** The gear vertical forces. Take points only every 0.2 seconds for a 5Hz frequency. */
	private TimeSeries<GearVerticalForces> gearForcesData = new GearVerticalForcesTimeSeries(0.2f);
	
	/** Vertical Speed data. Take points only every 0.2 seconds for a 5Hz frequency. */
	private FloatTimeSeries verticalSpeedData = new FloatTimeSeries(0.2f);
	
	/** The data point for the last received altitude AMSL value. Used to calculate vertical speed. */
	private DataPoint<Double> lastAltitudeAMSL;
	
	/**
	 * Default constructor. Private because this is a singleton.
	 */
	private DataTracker() {
		//set the instance
		instance = this;
	}
	
	/**
	 * Returns the singleton instance.
	 */
	public static synchronized DataTracker getInstance() {
		//if there is no instance, create one
		if (instance == null) {
			// Created lazily on the first call. The synchronized method ensures concurrent first
			// calls share a single tracker.
			instance = new DataTracker();
		}
		
		//return the instance
		return instance;
	}
	
	/**
	 * Adds the given position data point to the internal data structure.
	 */
	public void addPosition(Float timestamp, Position position) {
		
		//copy the position data, so we don't store references to objects that may still be changing
		Position positionCopy = new Position(position);
		// Freezes only the stored copy. The caller's original object is left modifiable.
		positionCopy.setModifiable(false);
		
		//store the position data
		this.positionData.put(timestamp, positionCopy);
		
		
		//calculate vertical speed from the received position data.
		//TODO 3 Alternatively, we could just use the m_flightSituation.velocity.vs datarefs from XPlane. The problem with those is that they measure the vertical speed
		//from values received one second earlier. Thus, we would either need to count and save the seconds as well (using an int series and getCountOfValuesInTheLastXSeconds), or just give the "true"
		//seconds and store the other seconds as well, since the userlabel freq is the same. //BUT Then the speed display would lack data...
		double altitudeAMSL = position.getAltitudeInFeetAboveMeanSeaLevel().floatValue();
		// The first position after start or clearAll() only seeds the altitude reference. No
		// vertical speed point is produced for it.
		if (this.lastAltitudeAMSL != null) {
			double seconds = timestamp - this.lastAltitudeAMSL.timestamp;
			
			// A repeated or earlier timestamp is skipped, which avoids dividing by zero or getting
			// the sign reversed. The reference is left unchanged, so the next sample is measured
			// against the older point.
			if (seconds > 0) {
				//count the difference between last altitude and current in feet and multiply it by 60, 
				//since VSpeed is normally displayed in feet per minute
				float verticalSpeed = (float) ((altitudeAMSL - this.lastAltitudeAMSL.data) / seconds * 60.0);
				
				//get the previous data point
				DataPoint<Float> lastDataPoint = this.verticalSpeedData.getLastDataPoint();
				
				//if there is one
				if (lastDataPoint != null) {
					//calculate the average of the this value and the last value, and use that to reduce rapid
					//changes in refresh (and text on the map)
					verticalSpeed = (verticalSpeed + lastDataPoint.data) / 2;
				}
				
				//save the vertical speed to the vertical speed data
				this.verticalSpeedData.put(timestamp, verticalSpeed);
				
				//save the current alt/time as the new last alt/time
				this.lastAltitudeAMSL.timestamp = timestamp;
				// The reference moves only when a speed was computed. This keeps the next
				// difference anchored to the last accepted sample.
				this.lastAltitudeAMSL.data = altitudeAMSL;
			}
		}
		else {
			//if there is no altitude and timestamp stored yet, store them
			this.lastAltitudeAMSL = new DataPoint<Double>(timestamp, altitudeAMSL);
		}
	}
	
	/**
	 * Adds a listener to position data. The listener will be notified when new position data is added. 
	 */
	public void addPositionTimeSeriesListener(TimeSeriesListener<Position> listener) {
		this.positionData.addListener(listener);
	}
	
	/**
	 * Adds the given speed data point to the internal data structure.
	 */
	public void addSpeed(Float timestamp, Speed speed) {
		//copy the speed data, so we don't store references to objects that may still be changing
		Speed speedCopy = new Speed(speed);
		speedCopy.setModifiable(false);
		
		//store the speed data
		this.speedData.put(timestamp, speedCopy);
	}
	
	/**
	 * Adds a listener to speed data. The listener will be notified when new speed data is added. 
	 */
	public void addSpeedTimeSeriesListener(TimeSeriesListener<Speed> listener) {
		this.speedData.addListener(listener);
	}
	
	/**
	 * Adds the given gear force data point to the internal data structure.
	 */
	public void addGearVerticalForces(Float timestamp, GearVerticalForces forces) {
		
		//copy the gear force data, so we don't store references to objects that may still be changing
		GearVerticalForces forcesCopy = new GearVerticalForces(forces);
		forcesCopy.setModifiable(false);
		
		//store the gear force data
		this.gearForcesData.put(timestamp, forcesCopy);
	}
	
	/**
	 * Adds a listener to gear vertical forces data. The listener will be notified when new gear vertical forces data is added. 
	 */
	public void addGearVerticalForcesTimeSeriesListener(TimeSeriesListener<GearVerticalForces> listener) {
		this.gearForcesData.addListener(listener);
	}
	
	/**
	 * Adds a listener to vertical speed data. The listener will be notified when new vertical speed data is added. 
	 */
	public void addVerticalSpeedTimeSeriesListener(TimeSeriesListener<Float> listener) {
		this.verticalSpeedData.addListener(listener);
	}
	
	/**
	 * Returns the position data points from the given time to the latest.
	 */
	public List<DataPoint<Position>> getPositionPointsSince(float time) {
		return this.positionData.getPointsSince(time);
	}
	
	/**
	 * Returns the speed data points from the given time to the latest.
	 */
	public List<DataPoint<Speed>> getSpeedPointsSince(float time) {
		return this.speedData.getPointsSince(time);
	}
	
	/**
	 * Returns the vertical speed data points from the given time to the latest.
	 */
	public List<DataPoint<Float>> getVerticalSpeedPointsSince(float time) {
		return this.verticalSpeedData.getPointsSince(time);
	}
	
	/**
	 * Returns the gear vertical forces data points from the given time to the latest.
	 */
	public List<DataPoint<GearVerticalForces>> getGearVerticalForcesSince(float time) {
		return this.gearForcesData.getPointsSince(time);
	}
	
	/**
	 * Returns the vertical speed time series. 
	 */
	public FloatTimeSeries getVerticalSpeedTimeSeries() {
		// Returns the live series held by the tracker, not a copy. Changes made through it affect
		// the tracked data.
		return this.verticalSpeedData;
	}
	
	/**
	 * Clears all recorded data.
	 */
	public void clearAll() {
		//clear all internal data stores / data points
		this.positionData.clear();
		this.speedData.clear();
		this.gearForcesData.clear();
		this.verticalSpeedData.clear();
		
		// Resetting the reference makes the first position after a clear seed a new baseline.
		// Otherwise it would be compared with an altitude from the previous data.
		this.lastAltitudeAMSL = null;
	}
	
	/**
	 * Clears the data and prints a message to the console.
	 */
	public void notifyNewReplayFileLoaded() {
		
		//clear all data
		this.clearAll();
		
		System.out.println("DataTracker - Notified new replay file loaded.");
	}
	
	
}
