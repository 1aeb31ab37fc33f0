/*
 * Sends hand-built X-Plane DATA packets over loopback UDP to a running XPlaneDataReceiver and
 * checks what reaches the DataTracker singleton. Each packet is a header, a zero byte and 36-byte
 * records. Of the four packets sent, the one without a times record and the one headed DATX are
 * expected to be dropped. That leaves two positions, each stamped with the total time from record
 * 1.
 */
package bralezo.xplane;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.jupiter.api.Test;

import bralezo.data.DataPoint;
import bralezo.data.DataTracker;
import bralezo.model.data.Position;

public class XPlaneDataReceiverTest {

	/** A DATA packet with the given header and records, each an index followed by its values. */
	private static byte[] packet(String header, float[]... records) {
		// Five header bytes, then 36 per record: a 4-byte index and eight 4-byte floats, so the
		// first packet's five records take 185 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(5 + 36 * records.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(header.getBytes()).put((byte) 0);
		for (float[] record : records) {
			buffer.putInt((int) record[0]);
			for (int i = 1; i <= 8; i++) {
				// Values a record omits are padded with -999.
				buffer.putFloat(i < record.length ? record[i] : -999f);
			}
		}
		return buffer.array();
	}

	private static float[] times(float total) {
		return new float[] { 1, 12.5f, total };
	}

	private static float[] latLonAltitude(float latitude) {
		return new float[] { 20, latitude, -0.19f, 1200f };
	}

	private static final float[] ATTITUDE = { 17, 2.5f, -1f, 257f, 258f };

	@Test
	public void dataPacketsFeedTheDataTracker() throws Exception {
		int port;
		// Binding port 0 picks a free port, and the socket is closed again so the receiver can
		// bind that port.
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		new XPlaneDataReceiver(port).start();
		DataTracker tracker = DataTracker.getInstance();

		try (DatagramSocket socket = new DatagramSocket()) {
			for (byte[] data : new byte[][] {
					packet("DATA", times(100), new float[] { 3, 138f, 139f, 141.5f }, ATTITUDE, latLonAltitude(51.15f),
							new float[] { 66, 100f, 200f, 300f, 400f, 500f }),
					// skipped: no times record, or not a DATA packet
					packet("DATA", ATTITUDE, latLonAltitude(40f)),
					packet("DATX", times(102), ATTITUDE, latLonAltitude(41f)),
					packet("DATA", times(104), ATTITUDE, latLonAltitude(51.16f)) }) {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
			}
		}

		long deadline = System.currentTimeMillis() + 5000;
		// The receiver reads on its own thread, so this polls for up to five seconds until the
		// last packet, stamped 104, shows up.
		while (tracker.getPositionPointsSince(104).isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		List<DataPoint<Position>> positions = tracker.getPositionPointsSince(0);
		assertEquals(2, positions.size());
		Position position = positions.get(0).data;
		assertEquals(100f, positions.get(0).timestamp, 1e-6);
		assertEquals(51.15, position.getLatitude(), 1e-5);
		assertEquals(-0.19, position.getLongitude(), 1e-5);
		assertEquals(1200, position.getAltitudeInFeetAboveMeanSeaLevel(), 1e-3);
		assertEquals(258f, position.getHeadingMagnetic(), 1e-6);
		assertEquals(51.16, positions.get(1).data.getLatitude(), 1e-5);
		assertEquals(141.5f, tracker.getSpeedPointsSince(0).get(0).data.getVTrueKts(), 1e-6);
		// Record 66 carries five gear forces, 100 to 500, that sum to 1500; the fifth value is the
		// right body gear.
		assertEquals(1500f, tracker.getGearVerticalForcesSince(0).get(0).data.getTotalForce(), 1e-3);
		assertEquals(500f, tracker.getGearVerticalForcesSince(0).get(0).data.getRightBody(), 1e-3);
	}
}
