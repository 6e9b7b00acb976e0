/**
 * Told when a TypewriterText has revealed its last line.
 */
public interface CompleteListener {

	/**
	 * ConversationScreen leaves this empty and ends on hiding instead.
	 */
	void onComplete(TypewriterText text);

}
