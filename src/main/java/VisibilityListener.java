/**
 * Callbacks that receive the widget that has just been shown or hidden.
 */
public interface VisibilityListener {
	public void onShown(Widget widget);
	public void onHidden(Widget widget);
}
