/*
 * A single callback signalling that a sound ball animation has stopped.
 */
package li.yapp.sdk.delegate;

public interface YLSoundBallDelegate {

	public void animationDidStop();

}
