/**
 * Layer 53 ("i_head") holds the fixed frames 0 to 13 (10 and 11 are the heroes' minimap markers,
 * 12 and 13 their portraits) and then one head per NPC kind.
 */
public class SpriteUtil {

	/** Frame of the first NPC head. */
	private static final int FIRST_HEAD = 14;

	/**
	 * Frame of NPC head index head (NPC_ATTR column 2, counted from 0).
	 */
	public static int frameOf(int head) {
		// Head 0 is frame 14 and head 3 is frame 17; no upper bound is checked.
		return FIRST_HEAD + head;
	}
}
