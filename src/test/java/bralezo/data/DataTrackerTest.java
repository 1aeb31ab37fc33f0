/*
 * Feeds positions to the shared DataTracker and checks the vertical speeds it derives from
 * altitude changes. It also checks that clearAll drops both series and the altitude reference.
 */
package bralezo.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bralezo.model.data.Position;

public class DataTrackerTest {

	private static Position at(double altitude) {
		Position position = new Position();
		position.setLatitude(51.0);
		position.setLongitude(0.0);
		position.setAltitudeInFeetAboveMeanSeaLevel(altitude);
		return position;
	}

	@Test
	public void verticalSpeedIsAveragedFromAltitudeChanges() {
		DataTracker tracker = DataTracker.getInstance();
		tracker.addPosition(0f, at(1000));
		tracker.addPosition(1f, at(900));
		// a repeated timestamp adds nothing
		tracker.addPosition(1f, at(500));
		tracker.addPosition(2f, at(850));

		FloatTimeSeries verticalSpeeds = tracker.getVerticalSpeedTimeSeries();
		assertEquals(2, tracker.getVerticalSpeedPointsSince(0).size());
		// A drop from 1000 ft to 900 ft in 1 s is -100 ft/s, which is reported as -6000 ft/min.
		assertEquals(-6000f, tracker.getVerticalSpeedPointsSince(0).get(0).data, 0.01);
		// The next step, 900 ft to 850 ft, is -3000 ft/min. The latest point averages this with
		// -6000 to give -4500.
		assertEquals(-4500f, verticalSpeeds.getLastDataPoint().data, 0.01);

		// after clearAll the next position only seeds the altitude reference
		tracker.clearAll();
		tracker.addPosition(10f, at(100));
		assertTrue(tracker.getVerticalSpeedPointsSince(0).isEmpty());
		// The position is still stored, so only the vertical speed needs two samples.
		assertEquals(1, tracker.getPositionPointsSince(0).size());
	}
}
