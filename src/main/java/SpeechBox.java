import javax.microedition.lcdui.Graphics;

/**
 * A speaker's text box whose skin, position and text area are fixed in the constructor. paintArrows is empty,
 * so no arrows are drawn.
 */
public class SpeechBox extends TypewriterText
{
	private final ConversationScreen container;


	/**
	 * textX and textY place the text area inside the box, and textAreaWidth by textAreaHeight sets
	 * its size.
	 */
	public SpeechBox(ConversationScreen container, PanelElement skin, String text, int x, int y, int width, int height, int textX, int textY, int textAreaWidth, int textAreaHeight)
	{
		this.container = container;
		setSkin(skin);
		setPosition(x, y);
		setSize(width, height);
		setInnerOffset(textX, textY);
		setInnerSize(textAreaWidth, textAreaHeight);
		setText(text);

	}

	public void paintArrows(Graphics g, int xc, int yc)
	{
	}

}
