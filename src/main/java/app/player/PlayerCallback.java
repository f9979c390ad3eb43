/*
 * Listener the player notifies of readiness, image-load outcomes with a message, and integer error
 * and warning codes.
 */
package app.player;

public interface PlayerCallback {

    public void onPlayerReady();
    public void onImageResult(boolean isSuccess, String message);
    public void onError(int error);
    public void onWarning(int warning);

}
