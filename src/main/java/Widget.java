/*
 * Base for panels that move through four states: hidden, entering, active and leaving. enter
 * starts the change from hidden and exit starts it from active. Each update moves to the next
 * state once the skin's tick count has passed, notifies listeners, and passes the update down to
 * children. run drives that loop until the widget is hidden again. Painting follows the same
 * state: the skin draws the transitions, and the active state also draws the content and then the
 * children offset by offsetX and offsetY. An optional clip stack limits each painted widget to its
 * bounds.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Widget extends GameScreen {

    public boolean started = false;
    public PanelElement skin = null;
    // 0 entering, 1 leaving, 2 active, 3 hidden
    public int state = 3;
    public int stateTime = 0;
    public boolean paused = false;
    public boolean visible = true;
    public int posX = 0;
    public int posY = 0;
    public int width = 0;
    public int height = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Saved clip rectangles as x, y, width and height. It grows by one row whenever a push finds
     * it full.
     */
    public int[][] clipStack = new int[1][4];
    /**
     * Index of the top saved clip; -1 means the stack is empty.
     */
    public int clipDepth = -1;
    public boolean clipToBounds = false;
    public Vector listeners = new Vector();
    public Vector children = new Vector();

    public static Widget create(PanelElement panel, int x, int y, int width, int height) {
        Widget newWidget = new Widget();
        
        newWidget.setSkin(panel);
        newWidget.setPosition(x, y);
        newWidget.setSize(width, height);
        return newWidget;
    }

    public void setSkin(PanelElement panel) {
        this.skin = panel;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void setSize(int x, int y) {
        this.width = x;
        this.height = y;
    }

    public void addListener(VisibilityListener visibilityListener) {
        // Null and duplicate listeners are ignored, so each listener is notified once.
        if (!listeners.contains(visibilityListener) && null != visibilityListener) {
            listeners.addElement(visibilityListener);
        }
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOffset(int offx, int offy) {
        this.offsetX = offx;
        this.offsetY = offy;
    }

    public void addChild(Widget w) {
        if (!children.contains(w) && null != w) {
            children.addElement(w);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Widget getChild(int index) {
        return (Widget) children.elementAt(index);
    }

    /**
     * Recurses through the whole subtree, so a paused parent also pauses all its descendants.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).setPaused(paused);
        }
    }

    public boolean isActive() {
        return state == 2;
    }

    public void enter() {
        // Has an effect only from the hidden state. Children are entered after init, so they start
        // their own transitions in the same step.
        if (3 == state) {
            state = 0;
            stateTime = 0;
            setPaused(false);
            init();
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).enter();
            }
        }
    }

    public void exit() {
        // Has an effect only from the active state. Calling it while entering or leaving does
        // nothing.
        if (isActive()) {
            state = 1;
            stateTime = 0;
            setPaused(false);
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).exit();
            }
        }
    }

    public void init() {
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).init();
        }
    }
    
    public void pushClip(Graphics g) {
        clipDepth++;
        if (clipStack.length > clipDepth) {
            clipStack[clipDepth][0] = g.getClipX();
            clipStack[clipDepth][1] = g.getClipY();
            clipStack[clipDepth][2] = g.getClipWidth();
            clipStack[clipDepth][3] = g.getClipHeight();
        } else {
            // The stack is full, so it is copied into one larger by a row. The depth is stepped
            // back so that the recursive call retries the same level in the larger array.
            int newStack[][] = new int[clipStack.length + 1][4];
            
            for (int i = 0; i < clipStack.length; i++) {
                newStack[i][0] = clipStack[i][0];
                newStack[i][1] = clipStack[i][1];
                newStack[i][2] = clipStack[i][2];
                newStack[i][3] = clipStack[i][3];
            }
            clipStack = newStack;
            clipDepth--;
            pushClip(g);
        }
    }
    
    public void intersectClip(Graphics g, int x, int y, int width, int height) {
        pushClip(g);
        // Intersects the saved clip with the rectangle. A clip of (0, 0, 240, 320) and a rect of
        // (200, 10, 100, 50) gives (200, 10, 40, 50).
        int left = Math.max(clipStack[clipDepth][0], x);
        int top = Math.max(clipStack[clipDepth][1], y);
        int w = Math.min(clipStack[clipDepth][2] + clipStack[clipDepth][0], x + width) - left;
        int h = Math.min(clipStack[clipDepth][3] + clipStack[clipDepth][1], y + height) - top;
        
        g.setClip(left, top, w, h);
    }
    
    public void popClip(Graphics g) {
        // An unmatched pop is ignored.
        if (clipDepth < 0) {
            return;
        }
        g.setClip(clipStack[clipDepth][0],
            clipStack[clipDepth][1],
            clipStack[clipDepth][2],
            clipStack[clipDepth][3]);
        clipDepth--;
    }

    public void paint(Graphics g) {
        paintAt(g, 0, 0);
    }

    public void paintAt(Graphics g, int offx, int offy) {
        if (!visible) {
            return;
        }
        // The clip is pushed here and popped at the end of paintAt, so the caller's clip is
        // restored even after the children paint.
        if (clipToBounds) {
            intersectClip(g, posX + offx, posY + offy, width, height);
        }
        switch (state) {
            case 0: {
                if (null != skin) {
                    skin.paintEntering(g, stateTime, posX + offx, posY + offy, width, height);
                }
                break;
            }
            case 1: {
                if (null != skin) {
                    skin.paintExiting(g, stateTime, posX + offx, posY + offy, width, height);
                }
                break;
            }
            case 2: {
                if (null != skin) {
                    skin.paintBackground(g, posX + offx, posY + offy, width, height);
                }
                paintContent(g, posX + offx, posY + offy, width, height);
                for (int i = 0; i < getChildCount(); i++) {
                    getChild(i).paintAt(g, posX + offx + offsetX, posY + offy + offsetY);
                }
                break;
            }
        }
        if (clipToBounds) {
            popClip(g);
        }
    }

    public void paintContent(Graphics g, int x, int y, int width, int height) {
    }

    /**
     * Blocks until the widget is hidden. It sleeps 100 ms before each update except the first, and
     * reads keys only while active.
     */
    public GameScreen run() {
        enter();
        while (3 != state) {
            if (started) {
                GameScreen.sleep(100L);
            }
            update();
            if (2 == state) {
                handleKey();
            }
            started = true;
            flush();
        }
        return null;
    }

    public void update() {
        if (3 == state || paused) {
            return;
        }
        if (0 == state) {
            // The skin gives the enter and leave durations in ticks; with no
            // skin the change happens on the next update.
            if (null == skin || stateTime >= skin.getEnterTicks()) {
                state = 2;
                for (int i = 0; i < listeners.size(); i++) {
                    ((VisibilityListener) listeners.elementAt(i)).onShown(this);
                }
            }
        } else if (1 == state) {
            // Leaving children are updated too, so they are hidden and can enter again.
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).update();
            }
            if (null == skin || stateTime >= skin.getExitTicks()) {
                state = 3;
                for (int i = 0; i < listeners.size(); i++) {
                    ((VisibilityListener) listeners.elementAt(i)).onHidden(this);
                }
            }
        }
        // This check follows the entering branch, so a widget that becomes active runs onTick and
        // updates its children in that same update.
        if (2 == state) {
            onTick();
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).update();
            }
        }
        // Counts up in every visible, unpaused state, and is reset to 0 by enter and exit. With an
        // enter tick count of 3, the fourth update after enter makes the widget active.
        stateTime++;
    }

    public void onTick() {
    }

    public void handleKey() {
        // By default, fire leaves the widget; subclasses replace this for their own keys.
        if (Canvas.FIRE == GameScreen.gameAction) {
            exit();
        }
    }
}
