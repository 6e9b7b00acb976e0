/*
 * Reveals text lines one character at a time on top of ScrollText. onTick adds a character every
 * charDelay ticks of stateTime, moves to the next line once the current one is done, and scrolls
 * when the typed line falls below the window. paint draws finished lines whole and the current one
 * up to charIndex. Scrolling and the arrows work only once typing ends. updateTimer first reveals
 * everything, and exits on the next call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TypewriterText extends ScrollText
{
    public int charIndex = 0;
    public int lineIndex = 0;
    public int charDelay = 1;
    public Vector completeListeners = new Vector();

    public void onTick()
    {
        if (lines == null)
        {
            return;
        }
        // charDelay must be non-zero; with 3, a character is added only when stateTime is a
        // multiple of 3.
        if (lineIndex < lines.length && stateTime % charDelay == 0)
        {
            charIndex++;
            // A 5-character line takes six steps: charIndex 1 to 5 show it, and the sixth starts
            // the next line.
            if (charIndex > lines[lineIndex].length())
            {
                lineIndex++;
                charIndex = 0;
                if (lineIndex >= lines.length)
                {
                    // Pinned at lines.length, so hasRemaining turns false and the listeners hear
                    // of completion only once.
                    lineIndex = lines.length;
                    for (int i = 0; i < completeListeners.size(); i++)
                    {
                        ((CompleteListener)completeListeners.elementAt(i)).onComplete(this);
                    }
                }
                // Scrolls one line when the new line would fall below the window, but never beyond
                // the last full window.
                if (lineIndex - scrollOffset >= visibleLines && scrollOffset + visibleLines < lines.length)
                {
                    scrollOffset++;
                }
            }
        }
    }

    public void paintContent(Graphics g, int x, int y, int w, int h)
    {
        if (lines == null)
        {
            return;
        }
        for (int i = 0; i < visibleLines; i++)
        {
            // Lines after the one being typed are not drawn yet.
            if (scrollOffset + i > lineIndex || scrollOffset + i >= lines.length)
            {
                continue;
            }
            String line = lines[scrollOffset + i];
            if (lineIndex == scrollOffset + i)
            {
                // Only the line being typed is cut at charIndex.
                paintText(g, line.substring(0, charIndex), x + innerX, y + innerY + i * lineSpacing);
                continue;
            }
            paintText(g, line, x + innerX, y + innerY + i * lineSpacing);
        }
        paintArrows(g, x, y);
    }

    public void paintArrows(Graphics g, int x, int y)
    {
        GameScreen.setColor(g, textColor);
        // The arrows blink, two ticks on and two off, after typing ends: up when scrolled down,
        // and down when more lines lie below.
        if (scrollOffset > 0 && stateTime / 2 % 2 == 0 && lineIndex >= lines.length)
        {
            g.fillTriangle(x + innerX + innerWidth + lineHeight / 2, y + innerY, x + innerX + innerWidth, y + innerY + lineHeight / 2, x + innerX + innerWidth + lineHeight, y + innerY + lineHeight / 2);
        }
        if (scrollOffset + visibleLines < lines.length && lineIndex >= lines.length && stateTime / 2 % 2 == 0)
        {
            g.fillTriangle(x + innerX + innerWidth + lineHeight / 2, y + innerY + innerHeight, x + innerX + innerWidth, y + innerY + innerHeight - lineHeight / 2, x + innerX + innerWidth + lineHeight, y + innerY + innerHeight - lineHeight / 2);
        }
    }

    public void init()
    {
        super.init();
        charIndex = 0;
        lineIndex = 0;
    }

    public void scrollUp()
    {
        if (lines == null)
        {
            return;
        }
        // Manual scrolling is ignored while text is still being typed.
        if (lineIndex >= lines.length)
        {
            super.scrollUp();
        }
    }

    public void scrollDown()
    {
        if (lines == null)
        {
            return;
        }
        if (lineIndex >= lines.length)
        {
            super.scrollDown();
        }
    }

    public void updateTimer()
    {
        if (lines == null)
        {
            exit();
            return;
        }
        // While typing, the first call shows all the text, and the next call exits.
        if (hasRemaining())
        {
            skipAll();
        }
        else
        {
            exit();
        }
    }

    public boolean hasRemaining()
    {
        return lineIndex < lines.length;
    }

    public void skipAll()
    {
        if (hasRemaining())
        {
            lineIndex = lines.length;
            scrollOffset = 0;
            // Moves to the start of the last window: 7 lines with 3 visible gives 6, and 6 lines
            // gives 6 - 3 = 3.
            for (int i = 0; i < lines.length / visibleLines; i++)
            {
                scrollOffset += visibleLines;
            }
            if (lines.length % visibleLines == 0)
            {
                scrollOffset -= visibleLines;
            }
        }
    }
}
