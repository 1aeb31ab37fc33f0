package bralezo.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A series of data points in time order. A point is kept only when it lies at least the given
 * interval after the last kept point, which thins the data down to a fixed frequency.
 * Safe to put and read from different threads.
 */
public class TimeSeries<T> {

	/** The kept points, oldest first. Guarded by this series. */
	protected List<DataPoint<T>> data = new ArrayList<DataPoint<T>>();

	/** The minimum time between two kept points, in seconds. */
	private float interval;

	private List<TimeSeriesListener<T>> listeners = new CopyOnWriteArrayList<TimeSeriesListener<T>>();

	/**
	 * Sets the minimum interval between two data points.
	 */
	public TimeSeries(float interval) {
		this.interval = interval;
	}

	/**
	 * Keeps the value if it is due, then tells each listener about it.
	 */
	public void put(Float timestamp, T value) {
		DataPoint<T> point;
		synchronized (this) {
			if (!isDue(timestamp, value)) {
				return;
			}
			point = new DataPoint<T>(timestamp, value);
			this.data.add(point);
		}

		//the listeners are told outside the lock, so they may read this series
		for (TimeSeriesListener<T> listener : this.listeners) {
			listener.notifyPointUpdated(point);
		}
	}

	/**
	 * Whether a value at the given time is kept: the first always, the others once the interval
	 * has passed since the last kept point.
	 */
	protected boolean isDue(Float timestamp, T value) {
		return this.data.isEmpty() || timestamp - this.data.get(this.data.size() - 1).timestamp >= this.interval;
	}

	public void addListener(TimeSeriesListener<T> listener) {
		this.listeners.add(listener);
	}

	/**
	 * Returns a copy of the points whose timestamp is the given time or later, oldest first.
	 */
	public synchronized List<DataPoint<T>> getPointsSince(float time) {
		List<DataPoint<T>> points = new ArrayList<DataPoint<T>>();
		for (DataPoint<T> point : this.data) {
			if (point.timestamp >= time) {
				points.add(point);
			}
		}
		return points;
	}

	/**
	 * Returns the last kept point, or null when there is none.
	 */
	public synchronized DataPoint<T> getLastDataPoint() {
		return this.data.isEmpty() ? null : this.data.get(this.data.size() - 1);
	}

	public synchronized void clear() {
		this.data.clear();
	}
}
