/**
 * Portrait frames of layer 53 ("i_head") for the dialogue cards: 12 and 13 are the two heroes,
 * the NPC heads follow from frame 14 (see SpriteUtil).
 */
public class IconTable {

	/**
	 * Speaker code of a dialogue card (DIALOG_* column 2): 6 is hero 500, 7 is hero 501, any
	 * other code is the head index of an NPC.
	 */
	public static int getIconFrame(int speaker) {
		if (speaker == 6) {
			return 12;
		}
		if (speaker == 7) {
			return 13;
		}
		// Codes 6 and 7 never reach frameOf. Every other code is passed on unchanged.
		return SpriteUtil.frameOf(speaker);
	}
}
