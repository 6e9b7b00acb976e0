/**
 * Told when a TypewriterText has revealed its last line.
 */
public interface Selectable {

	void onComplete(TypewriterText text);

}
