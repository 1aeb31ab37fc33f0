package bralezo.data;

/**
 * Is told about each point that a time series keeps.
 */
public interface TimeSeriesListener<T> {

	void notifyPointUpdated(DataPoint<T> point);
}
