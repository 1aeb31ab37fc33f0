package bralezo.data;

/**
 * One value of a time series, with the X-Plane sim time (seconds) at which it was received.
 */
public class DataPoint<T> {

	public Float timestamp;

	public T data;

	public DataPoint(Float timestamp, T data) {
		this.timestamp = timestamp;
		this.data = data;
	}
}
