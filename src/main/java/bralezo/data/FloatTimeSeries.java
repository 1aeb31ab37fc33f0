package bralezo.data;

/**
 * This is a version of the generic TimeSeries specifically for handling Float-type data. Provides a "getAverageValue" method. 
 * 
 *
 */
public class FloatTimeSeries extends TimeSeries<Float> {

	/**
	 * Sets the minimum interval between two data points.
	 */
	public FloatTimeSeries(float interval) {
		super(interval);
	}
	
	/**
	 * Calculates and returns the average value of the last given amount of data points from the end of the time series.
	 */
	public Float getAverageValue(int dataPointAmount) {
		//if there is no data or the amount is less than one, return null
		if (this.data.isEmpty() || dataPointAmount < 1) {
			// Callers must handle null. This is returned for an empty series or a non-positive
			// amount.
			return null;
		}
		
		//start at the last data point
		int startIndex = this.data.size() - 1;
		Float sum = 0f;
		int count = 0;
		
		//loop from the end to the start while there are less than the given amount of data points handled
		for (int i=startIndex; i >= 0 && count < dataPointAmount; i--) {

			//add to the total
			sum += this.data.get(i).data;
			
			//increase the counter
			count++;
		}
		
		// count is at least 1 here. An amount larger than the series averages all points; for
		// example, values 1, 2, 6 with amount 2 give 4.
		return sum/count;
	}
	
	
	
}
