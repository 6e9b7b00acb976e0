/**
 * Notified when a widget is shown or hidden.
 */
public interface VisibilityListener {
	public void onShown(Widget button);
	public void onHidden(Widget button);
}
