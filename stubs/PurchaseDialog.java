import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the carrier's SMS billing SDK. The real dialog asks the player to pay by SMS and
 * reports whether the item was paid for and delivered. That SDK cannot be had, so this class
 * always answers "unpaid": show() returns false, no message is sent and nothing is unlocked.
 * Only a test may set answerPaid to play a paid purchase; no game code sets it.
 */
public class PurchaseDialog
{
	/** What show() answers. False in the game; set only by a test. */
	public static boolean answerPaid = false;

	/**
	 * Returns true when the item was paid for and delivered. The texts, item key and price are
	 * what the SDK dialog would show and charge; the stand-in charges nothing.
	 */
	public static boolean show(MIDlet midlet, Displayable current, String title, String text,
			String itemKey, String confirmText, int price, boolean silent)
	{
		return answerPaid;
	}

	/**
	 * Called after a paid show(). The SDK reports the delivered item to the carrier; there is no
	 * carrier here, so nothing is recorded and nothing unlocks.
	 */
	public static void markPurchased(String itemKey, int count)
	{
	}
}
