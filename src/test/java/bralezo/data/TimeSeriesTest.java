/*
 * Checks how TimeSeries thins points by a minimum interval, tells its listeners, returns copies
 * and clears. It also checks the gear-force series, which keeps loaded points regardless of the
 * interval, and FloatTimeSeries averaging.
 */
package bralezo.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bralezo.model.data.GearVerticalForces;

public class TimeSeriesTest {

	@Test
	public void keepsPointsAtTheIntervalAndTellsListeners() {
		TimeSeries<String> series = new TimeSeries<String>(0.5f);
		List<String> told = new ArrayList<String>();
		series.addListener(point -> told.add(point.data));

		series.put(1.0f, "a");
		// 1.25 is only 0.25 after the kept 1.0, under the 0.5 interval, so it is neither stored
		// nor sent to listeners. 1.5 is exactly 0.5 later and is kept.
		series.put(1.25f, "thinned");
		series.put(1.5f, "b");
		series.put(3.0f, "c");

		assertEquals(List.of("a", "b", "c"), told);
		// The bound is inclusive: the point at 1.5 is returned along with the one at 3.0.
		List<DataPoint<String>> since = series.getPointsSince(1.5f);
		assertEquals(2, since.size());
		assertEquals("b", since.get(0).data);
		// a copy: changing it leaves the series alone
		since.clear();
		assertEquals("c", series.getLastDataPoint().data);

		series.clear();
		assertNull(series.getLastDataPoint());
	}

	private static GearVerticalForces forces(float nosewheel) {
		GearVerticalForces forces = new GearVerticalForces();
		forces.setNosewheel(nosewheel);
		return forces;
	}

	@Test
	public void gearSeriesKeepsEveryPointWithForceOnTheGear() {
		GearVerticalForcesTimeSeries series = new GearVerticalForcesTimeSeries(0.2f);
		series.put(1.0f, forces(0));
		series.put(1.05f, forces(0));
		series.put(1.1f, forces(5000));
		series.put(1.15f, forces(9000));
		series.put(1.2f, forces(0));

		List<DataPoint<GearVerticalForces>> kept = series.getPointsSince(0);
		// Three points remain and the third holds 9000, so both loaded points survive even though
		// they lie 0.05 s apart under a 0.2 s interval.
		assertEquals(3, kept.size());
		assertEquals(9000f, kept.get(2).data.getTotalForce(), 0.01);
	}

	@Test
	public void averageOfTheLastPoints() {
		FloatTimeSeries series = new FloatTimeSeries(0.2f);
		assertNull(series.getAverageValue(2));
		series.put(1f, 1f);
		series.put(2f, 2f);
		series.put(3f, 6f);
		// The last two values, 2 and 6, average to 4. Asking for 10 when only 3 values exist
		// averages all of them: (1+2+6)/3 = 3.
		assertEquals(4f, series.getAverageValue(2), 0.001);
		assertEquals(3f, series.getAverageValue(10), 0.001);
	}
}
