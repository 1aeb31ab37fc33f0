/*
 * Callback by which the Analyzer hands out each take-off and settled landing.
 */
package bralezo.model;

public interface GroundEventListener {

	void notifyGroundEvent(GroundEvent event);
}
