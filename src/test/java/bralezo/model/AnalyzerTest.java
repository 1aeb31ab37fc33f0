package bralezo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bralezo.data.DataTracker;
import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;

/**
 * Feeds the DataTracker as the X-Plane link does: for each sample the position, then the gear forces.
 */
public class AnalyzerTest {

	private DataTracker tracker = DataTracker.getInstance();
	private List<GroundEvent> groundEvents = new ArrayList<GroundEvent>();
	private List<JumpEvent> jumpEvents = new ArrayList<JumpEvent>();
	/** The sim time, which goes on from one test to the next as the Analyzer is shared. */
	private static float time = 100;
	private double latitude;

	@BeforeEach
	public void listen() {
		Analyzer.getInstance().addGroundEventListener(groundEvents::add);
		Analyzer.getInstance().addJumpEventListener(jumpEvents::add);
	}

	/**
	 * Starts a test in the air at its own latitude, a jump away from where the last test ended,
	 * so that the Analyzer knows no ground state.
	 */
	private void start(double latitude) {
		this.latitude = latitude;
		sample(0.00026, 400, 0);
		groundEvents.clear();
		jumpEvents.clear();
	}

	/** One sample, 0.25 s after the last, flying west at about 140 kt. */
	private void sample(double longitude, double altitude, float gearForce) {
		Position position = new Position();
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		position.setAltitudeInFeetAboveMeanSeaLevel(altitude);
		position.setPitch(4f);
		position.setRoll(0f);
		position.setHeadingTrue(270f);
		position.setHeadingMagnetic(271f);
		GearVerticalForces forces = new GearVerticalForces();
		forces.setLeftWing(gearForce / 2);
		forces.setRightWing(gearForce / 2);
		tracker.addPosition(time, position);
		tracker.addGearVerticalForces(time, forces);
		time += 0.25f;
	}

	/** Flies or rolls for the given number of samples, about 18 m each. */
	private double run(double longitude, double altitude, double feetPerSample, int samples, float gearForce) {
		for (int i = 0; i < samples; i++) {
			sample(longitude, altitude, gearForce);
			longitude -= 0.00026;
			altitude += feetPerSample;
		}
		return longitude;
	}

	@Test
	public void approachTouchdownAndTakeoff() {
		start(51);
		double longitude = run(0, 400, -3, 40, 0);
		float touchdownTime = time;
		sample(longitude, 280, 150000);
		sample(longitude - 0.00026, 280, 210000);
		longitude = run(longitude - 0.00052, 280, 0, 10, 140000);
		assertEquals(1, groundEvents.size());
		LandingEvent landing = (LandingEvent) groundEvents.get(0);
		assertTrue(landing.isOnGround());
		assertEquals(touchdownTime, landing.getSimTime(), 1e-3);
		assertEquals(-720, landing.getVerticalSpeed(), 1);
		assertEquals(210000, landing.getMaxLandingGearForce(), 1e-3);
		assertEquals(4f, landing.getPitch(), 1e-6);
		assertEquals(271f, landing.getHeadingMagnetic(), 1e-6);

		run(longitude, 280, 10, 4, 0);
		assertEquals(2, groundEvents.size());
		assertTrue(groundEvents.get(1) instanceof TakeoffEvent);
		assertFalse(groundEvents.get(1).isOnGround());
		assertTrue(jumpEvents.isEmpty());
	}

	@Test
	public void bounceShorterThanASecondSendsTheLandingAtLiftOff() {
		start(52);
		double longitude = run(0, 400, -3, 4, 0);
		longitude = run(longitude, 280, 0, 2, 90000);
		run(longitude, 285, 5, 2, 0);
		assertEquals(2, groundEvents.size());
		assertEquals(90000, ((LandingEvent) groundEvents.get(0)).getMaxLandingGearForce(), 1e-3);
		assertTrue(groundEvents.get(1) instanceof TakeoffEvent);
	}

	@Test
	public void jumpOntoARunwayIsNoLanding() {
		start(53);
		run(0, 3000, 0, 4, 0);
		// moved 10 km in a quarter of a second, onto the ground
		run(-0.15, 280, 0, 8, 140000);
		assertEquals(1, jumpEvents.size());
		assertTrue(jumpEvents.get(0).isOnGround());
		assertTrue(groundEvents.isEmpty());
	}

	@Test
	public void failingListenerGetsOneTakeoff() {
		start(54);
		double longitude = run(0, 280, 0, 6, 140000);
		boolean[] failing = { true };
		Analyzer.getInstance().addGroundEventListener(event -> {
			if (failing[0]) throw new IllegalStateException("listener fails");
		});
		try {
			assertThrows(IllegalStateException.class, () -> sample(longitude, 290, 0));
			run(longitude - 0.00026, 300, 10, 4, 0);
		} finally {
			failing[0] = false;
		}
		assertEquals(2, groundEvents.size());
		assertTrue(groundEvents.get(1) instanceof TakeoffEvent);
	}
}
