/*
 * Callback by which the Analyzer reports each jump, with the next gear sample.
 */
package bralezo.model;

public interface JumpEventListener {

	void notifyJumpEvent(JumpEvent event);
}
