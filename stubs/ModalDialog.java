import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the handset SDK's modal dialog behind the main menu's "more games" item
 * (variant 0) and its exit item (variant 1). That SDK cannot be had. This one shows the text in
 * an lcdui Alert over the caller's screen and returns at once; the display goes back to the
 * caller's screen when the alert times out or is dismissed.
 */
public class ModalDialog
{
	/** 0 = "more games", 1 = exit. Set by the caller before show(). */
	public static int variant;

	/** How long the alert stays up, in milliseconds. */
	private static final int SHOW_TIME = 2000;

	/**
	 * The layout code, canvas size and soft key codes are for the SDK's own drawing; the Alert
	 * lays itself out.
	 */
	public static void show(MIDlet midlet, Displayable current, String text, String title,
			String layout, int width, int height, int okKey, int cancelKey)
	{
		Alert alert = new Alert(title, text, null, variant == 1 ? AlertType.CONFIRMATION : AlertType.INFO);
		alert.setTimeout(SHOW_TIME);
		Display display = Display.getDisplay(midlet);
		// With no screen to return to, the display keeps whatever was shown before the alert.
		if (current != null)
			display.setCurrent(alert, current);
		else
			display.setCurrent(alert);
	}
}
