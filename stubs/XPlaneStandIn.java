/*
 * Stand-in for X-Plane's data output: it is not X-Plane, which is not rebuilt here. It plays a
 * recorded track as the DATA packets that X-Plane sends over UDP, so that BraleZo can be run and
 * tried without the simulator.
 *
 *     java stubs/XPlaneStandIn.java TRACK [host] [port]
 *
 * TRACK is a CSV file, one row a sample ('#' starts a comment row): total time (s), latitude,
 * longitude, altitude (ft MSL), pitch, roll, true heading, magnetic heading, true airspeed (kt),
 * and the forces on the nose, left wing, right wing, left body and right body gear (lb).
 * Each row goes out as one packet with the records 1 (times), 3 (speeds), 17 (pitch, roll,
 * headings), 20 (lat, lon, altitude) and 66 (landing gear vert force), paced by the time column.
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class XPlaneStandIn {

	/** The value X-Plane sends for a field that is not used. */
	private static final float UNUSED = -999f;

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java stubs/XPlaneStandIn.java TRACK [host] [port]");
			System.exit(2);
		}
		InetAddress host = InetAddress.getByName(args.length > 1 ? args[1] : "localhost");
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 49003;

		try (DatagramSocket socket = new DatagramSocket()) {
			Float previousTime = null;
			int rows = 0;
			for (String line : Files.readAllLines(Paths.get(args[0]))) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				float[] v = new float[14];
				String[] fields = line.split(",");
				for (int i = 0; i < v.length; i++) {
					v[i] = Float.parseFloat(fields[i].trim());
				}
				if (previousTime != null && v[0] > previousTime) {
					Thread.sleep((long) ((v[0] - previousTime) * 1000));
				}
				previousTime = v[0];

				ByteBuffer packet = ByteBuffer.allocate(5 + 5 * 36).order(ByteOrder.LITTLE_ENDIAN);
				packet.put("DATA".getBytes("US-ASCII")).put((byte) '*');
				record(packet, 1, UNUSED, v[0]);
				record(packet, 3, UNUSED, UNUSED, v[8]);
				record(packet, 17, v[4], v[5], v[6], v[7]);
				record(packet, 20, v[1], v[2], v[3]);
				record(packet, 66, v[9], v[10], v[11], v[12], v[13]);
				socket.send(new DatagramPacket(packet.array(), packet.position(), host, port));
				rows++;
			}
			System.out.println("Sent " + rows + " DATA packets to " + host.getHostAddress() + ":" + port);
		}
	}

	/**
	 * Writes one record: its index, then eight values, the ones not given being unused.
	 */
	private static void record(ByteBuffer packet, int index, float... values) {
		packet.putInt(index);
		for (int i = 0; i < 8; i++) {
			packet.putFloat(i < values.length ? values[i] : UNUSED);
		}
	}
}
