package bralezo.xplane;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import bralezo.data.DataTracker;
import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;
import bralezo.model.data.Speed;

/**
 * Receives X-Plane's DATA packets on a UDP port and hands their values to the DataTracker, on the
 * Swing thread, which also draws them.
 */
public class XPlaneDataReceiver extends Thread {

	/** The port that X-Plane is told to send its data to. */
	public static final int DEFAULT_PORT = 49003;

	/** The header ("DATA" and one more byte) and the size of each record: an index and 8 values. */
	private static final int HEADER_LENGTH = 5;
	private static final int RECORD_LENGTH = 36;

	// The indexes of the data sets that are read.
	private static final int TIMES = 1;
	private static final int SPEEDS = 3;
	private static final int PITCH_ROLL_HEADINGS = 17;
	private static final int LAT_LON_ALTITUDE = 20;
	private static final int LANDING_GEAR_VERT_FORCE = 66;

	private DatagramSocket socket;

	/**
	 * Listens on the given port on all local addresses.
	 */
	public XPlaneDataReceiver(int port) throws SocketException {
		super("X-Plane data receiver");
		setDaemon(true);
		this.socket = new DatagramSocket(port);
	}

	@Override
	public void run() {
		byte[] buffer = new byte[4096];
		while (!this.socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				this.socket.receive(packet);
				handlePacket(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN));
			} catch (IOException e) {
				System.out.println("ERROR: unable to receive X-Plane data: " + e);
			}
		}
	}

	/**
	 * Reads the records of one DATA packet. A packet without the times record is skipped.
	 */
	private void handlePacket(ByteBuffer packet) {
		if (packet.remaining() < HEADER_LENGTH
				|| !"DATA".equals(new String(packet.array(), 0, 4, StandardCharsets.US_ASCII))) {
			return;
		}
		Map<Integer, float[]> records = new HashMap<Integer, float[]>();
		for (int offset = HEADER_LENGTH; offset + RECORD_LENGTH <= packet.limit(); offset += RECORD_LENGTH) {
			float[] values = new float[8];
			for (int i = 0; i < values.length; i++) {
				values[i] = packet.getFloat(offset + 4 + 4 * i);
			}
			records.put(packet.getInt(offset), values);
		}
		if (!records.containsKey(TIMES)) {
			return;
		}

		final Float timestamp = records.get(TIMES)[1];
		final Position position = toPosition(records.get(LAT_LON_ALTITUDE), records.get(PITCH_ROLL_HEADINGS));
		final Speed speed = toSpeed(records.get(SPEEDS));
		final GearVerticalForces forces = toGearVerticalForces(records.get(LANDING_GEAR_VERT_FORCE));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DataTracker dataTracker = DataTracker.getInstance();
				if (position != null) {
					dataTracker.addPosition(timestamp, position);
				}
				if (speed != null) {
					dataTracker.addSpeed(timestamp, speed);
				}
				if (forces != null) {
					dataTracker.addGearVerticalForces(timestamp, forces);
				}
			}
		});
	}

	private static Position toPosition(float[] latLonAltitude, float[] pitchRollHeadings) {
		if (latLonAltitude == null || pitchRollHeadings == null) {
			return null;
		}
		Position position = new Position();
		position.setLatitude((double) latLonAltitude[0]);
		position.setLongitude((double) latLonAltitude[1]);
		position.setAltitudeInFeetAboveMeanSeaLevel((double) latLonAltitude[2]);
		position.setPitch(pitchRollHeadings[0]);
		position.setRoll(pitchRollHeadings[1]);
		position.setHeadingTrue(pitchRollHeadings[2]);
		position.setHeadingMagnetic(pitchRollHeadings[3]);
		return position;
	}

	private static Speed toSpeed(float[] speeds) {
		if (speeds == null) {
			return null;
		}
		Speed speed = new Speed();
		speed.setVTrueKts(speeds[2]);
		return speed;
	}

	private static GearVerticalForces toGearVerticalForces(float[] gearForces) {
		if (gearForces == null) {
			return null;
		}
		GearVerticalForces forces = new GearVerticalForces();
		forces.setNosewheel(gearForces[0]);
		forces.setLeftWing(gearForces[1]);
		forces.setRightWing(gearForces[2]);
		forces.setLeftBody(gearForces[3]);
		forces.setRightBody(gearForces[4]);
		return forces;
	}
}
