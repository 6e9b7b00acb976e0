/*
 * Runs the intro in one of two modes fixed at construction. Mode 0 pages through the opening story
 * text over a scrolling background. Mode 1 shows a hero-specific overlay, two prompts and a rising
 * logo, then hands over to the title screen. run sets up the mode, ticks every 100 ms until
 * running is cleared, and returns the next screen, which is null when the opening ends or is
 * skipped. Progress is event-driven: each Animator play ends in onChanged, which picks the next
 * step from the finished target's type and mode, while prompt confirmations arrive through
 * onValueChanged.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScene extends GameScreen
  implements ValueListener, Listener
{
  /**
   * loadImages uses entries 0 and 1 (background, overlay) for hero type 500 and entries 2 and 3
   * for any other type. Each base has the palette sources at the same index in frameImageNames.
   */
  public static final String[] baseImageNames = { "ttbga", "tla", "ttbgb", "tlb" };
  public static final String[][] frameImageNames = { { "ttbga2", "ttbga1" }, { "tla4", "tla2" }, { "ttbgb2", "ttbgb1" }, { "tlb4", "tlb2" } };
  /**
   * Blended variants come first and the unblended base comes last. Mode 0 reads these frames but
   * never loads them, so loadImages with loadBackground true must run before run.
   */
  private Image[] frames;
  public Image[] overlayFrames;
  private int[] palette = { 0, 3289650, 6579300, 9868950, 113821896, 16777215 };

  private int mode;
  private int pageIndex;
  /**
   * 0 shows the shared opening pages; 1 or 2 shows the hero-specific pages from OPENING_INFO row 1
   * or 2.
   */
  private int phase;
  private int variant;
  private ScrollText openingPanel;
  /**
   * Horizontal background scroll, advanced 3 per tick and wrapped at the width of frames[0].
   */
  private int scrollOffset;
  private boolean scrolling;
  /**
   * Ticks since the last text page closed; paint uses it to step back through the background
   * frames.
   */
  private int scrollTicks;
  private boolean textDone;
  private GameScreen nextScene;
  private boolean running;
  private Loader loader;
  private Animator animator;
  private ScrollingText[] buttons;
  private ScrollText messageBox;
  private Image logoImage;
  private boolean overlayVisible;
  private boolean logoVisible;
  private boolean logoRising;
  private boolean logoReady;
  private boolean advance;
  /**
   * Pixels the logo has risen from contentY + 330. It starts at 0, so the logo begins below the
   * 320-pixel screen.
   */
  private int logoOffset;

  public IntroScene(int mode)
  {
    this.mode = mode;
  }

  public GameScreen run() {
    switch (this.mode)
    {
    case 0:
      this.pageIndex = 0;
      this.openingPanel = ScrollText.create(null, GameApp.screenX, GameApp.screenY, 240, 320, 0, 0, 240, 320);
      this.openingPanel.setAlign(2);
      this.openingPanel.setMode(0);
      this.phase = 0;
      this.scrollOffset = 0;
      this.scrolling = false;
      String[][] openingTexts = ResourceManager.getTextInfo("OPENING_INFO");
      this.openingPanel.setText(openingTexts[0][this.pageIndex]);
      this.animator = new Animator();
      this.animator.addObserver(this);
      // PriorityItem draws nothing, so this play only waits. Its end reaches onChanged, which
      // opens the first page.
      this.animator.setTarget(new PriorityItem(this, 10));
      this.animator.play(1, GameApp.contentX, GameApp.contentY); break;
    case 1:
      this.loader = new Loader(this, 1, new SplashScreen());
      int[] resourceIds = { 2 };
      this.loader.start();
      GameApp.loadResources(resourceIds, null, this.loader);
      // Passing false skips the background, so only overlayFrames is loaded for mode 1.
      loadImages(GameState.heroType, false, this.loader);
      this.logoImage = ImageLoader.loadImage("fmw_logo");
      this.loader.stop();
      this.loader = null;

      this.buttons = new ScrollingText[2];
      String message = null;
      String[][] systemTexts = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
      // Hero 500 picks a different first-button message than hero 501.
      if (GameState.heroType == 500)
        message = systemTexts[22][0];
      else
        message = systemTexts[23][0];
      this.buttons[0] = ScrollingText.createDetached(message, 1, GameApp.screenX, GameApp.screenY, 240, 320, 0, 0, 240, 320);
      this.buttons[0].setStep(3);
      this.buttons[0].setAlign(10);
      this.buttons[0].addListener(this);
      this.buttons[0].setMode(0);
      this.buttons[1] = ScrollingText.createDetached(systemTexts[24][0], 1, GameApp.screenX, GameApp.screenY, 240, 320, 0, 0, 240, 320);
      this.buttons[1].setStep(3);
      this.buttons[1].setAlign(10);
      this.buttons[1].addListener(this);
      this.buttons[1].setMode(0);
      // With contentY at 0, this top edge sits 12 pixels below where the logo's bottom settles,
      // which is 165 + h / 2.
      this.messageBox = ScrollText.create(systemTexts[25][0], GameApp.screenX, GameApp.contentY + 165 + this.logoImage.getHeight() / 2 + 12, 240, 120, 0, 0, 240, 120);
      this.messageBox.setAlign(10);
      this.messageBox.setMode(0);
      this.overlayVisible = false;
      this.logoRising = false;
      this.logoReady = false;
      this.advance = false;
      this.animator = new Animator();
      this.animator.addObserver(this);
      GameApp.playMusicIfChanged(8, 0);
      // When this drawer ends, onChanged shows the first prompt and the overlay.
      this.animator.setTarget(new FrameStripDrawer(this, 1, 20, null));
      this.animator.play(1, GameApp.contentX, GameApp.contentY);
      break;
    default:
      break;
    }

    this.running = true;
    while (this.running)
    {
      GameScreen.sleep(100L);
      switch (this.mode)
      {
      case 0:
        this.openingPanel.update();
        this.animator.advanceFrame();
        if (this.scrolling)
        {
          this.scrollOffset += 3;
          // Wrapping at one image width matches the two side-by-side copies drawn in paint.
          if (this.scrollOffset >= this.frames[0].getWidth())
            this.scrollOffset = 0;
        }
        // textDone is set once the last hero-specific page closes. From then on paint counts
        // scrollTicks down the frames until it ends the scene.
        if (this.textDone)
          this.scrollTicks += 1;
        if (GameScreen.gameAction == Canvas.FIRE)
        {
          // Skipping before page 5 of phase 0 still starts the music that would have started at
          // page 5.
          if ((this.phase == 0) && (this.pageIndex < 5))
            GameApp.playMusic(0, 0);
          this.nextScene = null;
          this.running = false;
        }
        else
        {
          flush();
        }

        break;
      case 1:
        this.animator.advanceFrame();
        for (int i = 0; i < this.buttons.length; i++)
          this.buttons[i].update();
        this.messageBox.update();
        if (this.logoRising)
          this.logoOffset += 3;
        // logoReady makes this stop happen once. The later rise started when the message drawer
        // ends is not stopped here, but the logo is hidden by then and advance ends the scene on
        // the next tick. The stop puts the logo's top at (330 - h) / 2, for example 135 for a
        // 60-pixel logo.
        if ((this.logoReady) && (this.logoOffset > GameApp.contentY + (330 + this.logoImage.getHeight()) / 2))
        {
          this.logoOffset = (GameApp.contentY + (330 + this.logoImage.getHeight()) / 2);
          this.logoRising = false;
          this.logoReady = false;
          this.messageBox.enter();
          this.animator.setTarget(new FrameStripDrawer(this, 2, 60, this.messageBox));
          this.animator.play(1, GameApp.screenX, GameApp.contentY);
        }
        // Set when the message drawer ends: loads resource group 1 behind a splash loader, stops
        // the music and returns a TitleScreen.
        if (this.advance)
        {
          this.loader = new Loader(this, 1, new SplashScreen());
          int[] nextResourceIds = { 1 };
          this.loader.start();
          GameApp.loadResources(null, nextResourceIds, this.loader);
          this.loader.stop();
          this.loader = null;
          MidiPlayer.stopCurrent();
          this.nextScene = new TitleScreen();
          this.running = false;
        }
      }
    }

    this.frames = null;
    // A mode-0 run leaves overlayFrames in place; only mode 1 releases them.
    if (this.mode == 1)
      this.overlayFrames = null;
    this.animator = null;
    this.buttons = null;
    this.messageBox = null;
    this.logoImage = null;
    return this.nextScene;
  }

  public void paint(Graphics g) {
    GameScreen.setColor(g, 0);
    g.fillRect(0, 0, GameScreen.getScreenWidth(), GameScreen.getScreenHeight());
    // While loading, only the loader is drawn.
    if ((this.loader != null) && (this.loader.isRunning()))
    {
      this.loader.paint(g);
      return;
    }
    switch (this.mode)
    {
    case 0:
      if (this.scrolling)
      {
        // The unblended base shows until the text ends. After that each tick steps one frame
        // earlier: with 3 frames, scrollTicks 0, 1 and 2 show indices 2, 1 and 0, and tick 3 ends
        // the scene from inside paint.
        int i = this.frames.length - 1;
        if (this.textDone)
        {
          i = this.frames.length - 1 - this.scrollTicks;

          if (i < 0)
          {
            this.nextScene = null;
            this.running = false;
            return;
          }
        }
        // The second copy sits one image width to the right, so the strip stays covered as
        // scrollOffset runs from 0 to that width. Both copies rest on the bottom of the 320-pixel
        // screen.
        GameScreen.drawImage(g, this.frames[i], GameApp.screenX - this.scrollOffset, GameApp.screenY + 320 - this.frames[i].getHeight());
        GameScreen.drawImage(g, this.frames[i], GameApp.screenX + this.frames[0].getWidth() - this.scrollOffset, GameApp.screenY + 320 - this.frames[i].getHeight());
      }
      this.openingPanel.paint(g);
      this.animator.draw(g);
      break;
    case 1:
      if (this.overlayVisible)
        GameScreen.drawImage(g, this.overlayFrames[0], GameApp.contentX, GameApp.contentY);
      this.animator.draw(g);
      for (int j = 0; j < this.buttons.length; j++)
        this.buttons[j].paint(g);
      this.messageBox.paint(g);
      if (this.logoVisible)
        GameScreen.drawImage(g, this.logoImage, GameApp.screenX + (240 - this.logoImage.getWidth()) / 2, GameApp.contentY + 330 - this.logoOffset);
    }

    GameApp.drawBorders(g);
  }

  public void loadImages(int variant, boolean loadBackground, Loader loader)
  {
    this.variant = variant;
    // i is 1 for hero type 500, which selects name entries 0 and 1; every other type gets entries
    // 2 and 3.
    int i = variant == 500 ? 1 : 0;
    if (loadBackground)
    {
      // One slot per palette source plus one for the base image, for example 3 frames for the two
      // listed sources.
      this.frames = new Image[frameImageNames[(i != 0 ? 0 : 2)].length + 1];
      for (int k = 0; k < this.frames.length - 1; k++)
      {
        this.frames[k] = loadBlendedImage(baseImageNames[(i != 0 ? 0 : 2)], frameImageNames[(i != 0 ? 0 : 2)][k]);
      }
      this.frames[(this.frames.length - 1)] = ImageLoader.loadImage(baseImageNames[(i != 0 ? 0 : 2)]);
      // Reports one progress step to the loader per image group.
      if (loader != null)
        loader.onTick(null);
    }
    this.overlayFrames = new Image[frameImageNames[(i != 0 ? 1 : 3)].length + 1];
    for (int j = 0; j < this.overlayFrames.length - 1; j++)
    {
      this.overlayFrames[j] = loadBlendedImage(baseImageNames[(i != 0 ? 1 : 3)], frameImageNames[(i != 0 ? 1 : 3)][j]);
    }
    this.overlayFrames[(this.overlayFrames.length - 1)] = ImageLoader.loadImage(baseImageNames[(i != 0 ? 1 : 3)]);
    if (loader != null)
      loader.onTick(null);
  }

  // Loads the base PNG and replaces its palette entries with those of the second PNG
  public static Image loadBlendedImage(String baseName, String paletteName)
  {
    PngImage baseImage = PngImage.fromPath(new StringBuffer().append(baseName).append(".png").toString());
    PngImage paletteImage = PngImage.fromPath(new StringBuffer().append(paletteName).append(".png").toString());
    // Every index of the base palette is read from the second image, so that image needs at least
    // as many palette entries.
    for (int i = 0; i < baseImage.getPaletteSize(); i++)
    {
      baseImage.setColor(i, paletteImage.getColor(i));
    }
    return baseImage.getImage();
  }

  /**
   * Confirming the first prompt hides the overlay and starts a PriorityItem wait; its end opens
   * the second prompt in onChanged. Confirming the second prompt shows the logo and starts its
   * rise.
   */
  public void onValueChanged(ScrollingText source, int value) {
    switch (this.mode)
    {
    case 0:
    case 1:
      if (source == this.buttons[0])
      {
        this.buttons[0].exit();
        this.overlayVisible = false;
        this.animator.setTarget(new PriorityItem(this, 10));
        this.animator.play(1, GameApp.contentX, GameApp.contentY);
      } else {
        if (source != this.buttons[1])
          return;
        this.buttons[1].exit();
        this.logoVisible = true;
        this.logoRising = true;
        this.logoReady = true;
      }
    }
  }

  public void onChanged(Object source)
  {
    switch (this.mode)
    {
    case 0:
      if ((source instanceof PriorityItem))
      {
        this.openingPanel.enter();
        this.animator.setTarget(new FrameStripDrawer(this, 2, 15, this.openingPanel));
        this.animator.play(1, GameApp.screenX, GameApp.screenY);
      }
      if ((source instanceof FrameStripDrawer))
      {
        // A mode-0 drawer is created only at page 5 of phase 0. Its end starts the background
        // scroll, shrinks the panel to the area above the background and shows page 5.
        if ((((FrameStripDrawer)source).mode == 0) && (this.phase == 0))
        {
          String[][] texts = ResourceManager.getTextInfo("OPENING_INFO");
          this.scrolling = true;
          this.openingPanel.setInnerSize(240, 320 - this.frames[0].getHeight());
          this.openingPanel.setText(texts[0][this.pageIndex]);
          this.openingPanel.enter();
          this.animator.setTarget(new FrameStripDrawer(this, 2, 20, this.openingPanel));
          this.animator.play(1, GameApp.screenX, GameApp.screenY);
        }
        // Only mode-2 drawers, which carry a text page, advance the paging below.
        if (((FrameStripDrawer)source).mode != 2) break;
        if (this.phase == 0)
        {
          String[][] texts = ResourceManager.getTextInfo("OPENING_INFO");
          this.pageIndex += 1;
          // After the last shared page, hero type 500 continues with row 1 and other types with
          // row 2, each from page 0.
          if (this.pageIndex >= texts[0].length)
          {
            this.phase = (this.variant == 500 ? 1 : 2);
            this.pageIndex = 0;
            this.openingPanel.setText(texts[(this.phase == 1 ? 1 : 2)][this.pageIndex]);
            this.openingPanel.enter();
            this.animator.setTarget(new FrameStripDrawer(this, 2, 20, this.openingPanel));
            this.animator.play(1, GameApp.screenX, GameApp.screenY);
          }
          else if (this.pageIndex == 5)
          {
            // Page 5 is held back: music starts and a short mode-0 drawer plays along the bottom
            // strip before the page appears.
            GameApp.playMusic(0, 0);
            this.animator.setTarget(new FrameStripDrawer(this, 0, 3, null));
            this.animator.play(1, GameApp.screenX, GameApp.screenY + 320 - this.frames[(this.frames.length - 1)].getHeight());
          }
          else
          {
            this.openingPanel.setText(texts[0][this.pageIndex]);
            this.openingPanel.enter();
            // Page display time is 20 for pages 1 to 3, 40 for page 4 and 30 for pages 6 onward.
            int delay = 20;
            if (this.pageIndex == 4)
              delay = 40;
            else if (this.pageIndex > 4)
              delay = 30;
            this.animator.setTarget(new FrameStripDrawer(this, 2, delay, this.openingPanel));
            this.animator.play(1, GameApp.screenX, GameApp.screenY);
          }
        }
        else if (this.phase == 1)
        {
          String[][] texts = ResourceManager.getTextInfo("OPENING_INFO");
          this.pageIndex += 1;
          // Paging stops at the array's end or at an entry equal to "-1", whichever comes first.
          if ((this.pageIndex < texts[1].length) && (!texts[1][this.pageIndex].equals("-1")))
          {
            this.openingPanel.setText(texts[1][this.pageIndex]);
            this.openingPanel.enter();
            // 30 for page 1, 60 from page 2 onward.
            int delay = 30;
            if (this.pageIndex >= 2)
              delay = 60;
            this.animator.setTarget(new FrameStripDrawer(this, 2, delay, this.openingPanel));
            this.animator.play(1, GameApp.screenX, GameApp.screenY);
          }
          else
          {
            this.openingPanel.exit();
            // Starts the background countdown in run and paint that ends the scene.
            this.textDone = true;
          }
        }
        else if (this.phase == 2)
        {
          String[][] texts = ResourceManager.getTextInfo("OPENING_INFO");
          this.pageIndex += 1;
          // Same paging as phase 1, over row 2.
          if ((this.pageIndex < texts[2].length) && (!texts[2][this.pageIndex].equals("-1")))
          {
            this.openingPanel.setText(texts[2][this.pageIndex]);
            this.openingPanel.enter();
            int delay = 30;
            if (this.pageIndex >= 2)
              delay = 60;
            this.animator.setTarget(new FrameStripDrawer(this, 2, delay, this.openingPanel));
            this.animator.play(1, GameApp.screenX, GameApp.screenY);
          }
          else
          {
            this.openingPanel.exit();
            this.textDone = true;
          }
        }
      }
      break;
    case 1:
      if ((source instanceof FrameStripDrawer))
        if (((FrameStripDrawer)source).mode == 1)
        {
          // The mode-1 drawer started in run has finished, so the first prompt appears over the
          // overlay.
          this.buttons[0].enter();
          this.overlayVisible = true;
        }
        else if (((FrameStripDrawer)source).mode == 2)
        {
          // The message drawer has finished: the logo and message are hidden and advance is set
          // for the next tick in run to act on.
          this.logoRising = true;
          this.messageBox.exit();
          this.logoVisible = false;
          this.advance = true;
        }

      if ((source instanceof PriorityItem))
        this.buttons[1].enter();
      break;
    }
  }

  /**
   * Returns the field's array itself, not a copy.
   */
  public static Image[] getFrames(IntroScene scene)
  {
    return scene.frames;
  }

  public static int[] getPalette(IntroScene scene) {
    return scene.palette;
  }
}
