/*
 * Boot screen for the game, plus a set of static helpers that other screens share. run shows a
 * splash image for about two seconds. It then loads resource groups 0 and 1 and the string table
 * behind a progress loader, lays out the play area, reads saved progress, waits on a sound prompt
 * and returns a TitleScreen. The static helpers hold global state that other screens read and
 * write: layout offsets set by initLayout, soft-key codes set by setSoftKeys and drawn by
 * drawSoftKeyIcons, and the current music id and volume step. persistGameData reads and writes one
 * record, and its field order must match in both directions.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameApp extends GameScreen {
   /**
    * Set only until the splash wait in run ends; while it is set, paint draws the splash image.
    */
   private boolean showSplash = true;
   private Image splashImage;
   public static String[] stringTable;
   public static int frameRate = 10;
   /**
    * Milliseconds per frame, 1000 / 10 = 100. It is computed once when the class loads, so a later
    * change to frameRate leaves it unchanged.
    */
   public static int frameDelay = 1000 / frameRate;
   /**
    * Left and top margins that centre the 240x320 design area on the real screen; set by
    * initLayout.
    */
   public static int screenX;
   public static int screenY;
   public static int contentX;
   public static int contentY;
   public static int leftX;
   public static int topY;
   public static int labelX;
   public static int labelY;
   public static int footerY;
   public static boolean footerRaised;
   /**
    * Codes drawn by drawSoftKeyIcons: -1 draws nothing and 0 to 3 pick an icon. setSoftKeys fills
    * both fields.
    */
   public static int leftSoftKey = -1;
   public static int rightSoftKey = -1;
   /**
    * Volume step from 0 to 5 kept by setSoundChoice; 0 means muted.
    */
   private static int soundChoice;
   /**
    * Id of the last track started by playMusic or playMusicIfChanged; -1 until one has been
    * played.
    */
   public static int currentMusic = -1;
   public static boolean soundEnabled;
   public static boolean resourcesLoaded;
   public static boolean firstRun;
   /**
    * leftKeyCode comes from keyCodeOf and rightKeyCode is the other of -6 and -7. backKeyCode and
    * menuKeyCode are fixed at -6 and -7 in run.
    */
   public static int leftKeyCode;
   public static int rightKeyCode;
   public static int backKeyCode;
   public static int menuKeyCode;
   public static boolean savedFlag;
   private Loader loader;
   /**
    * Set once the sound prompt image is loaded. From then on paint shows the prompt view whenever
    * no loader is running.
    */
   private boolean splashReady = false;
   private Image askImage;

   /**
    * The loader is painted after the splash, so its progress view covers it. The prompt view is
    * drawn only after splashReady is set and the loader has stopped or been cleared.
    */
   public void paint(Graphics graphics) {
      if (this.showSplash) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
         // Centres the splash: a 100x50 image on a 240x320 canvas is drawn at (70, 135).
         graphics.drawImage(this.splashImage, (canvas.getWidth() - this.splashImage.getWidth()) / 2, (canvas.getHeight() - this.splashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      }

      if (this.loader != null && this.loader.isRunning()) {
         this.loader.paint(graphics);
      } else if (this.splashReady) {
         setColor(graphics, 0);
         graphics.fillRect(0, 0, getScreenWidth(), getScreenHeight());
         if (this.askImage != null) {
            drawImage(graphics, this.askImage, screenX, getScreenHeight() - this.askImage.getHeight());
         }
      }

   }

   public GameScreen run() {
      this.setBackColor(16777215);
      this.loader = new Loader(this, 5, null);
      ImageLoader.openSaveStore(400, "FullmetalWarriors_RL3_S60V3_N71_smh_s_cn_v1_1_1", this.loader);

      try {
         // keeps the IOException handler reachable for the compiler
         if (false) {
            throw new IOException();
         }

         this.splashImage = ImageLoader.loadImage("startup.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Twenty 100 ms sleeps keep the splash on screen for about two seconds before it is cleared.
      for(int i = 0; i < 20; ++i) {
         sleep(100L);
      }

      this.showSplash = false;
      // Dropping the image reference before System.gc lets its memory be reclaimed before the
      // resource load starts.
      this.splashImage = null;
      System.gc();
      resourcesLoaded = MidiPlayer.isSupported();
      this.loader.setScreen(new LoadingScreen());
      this.loader.start();
      // The resource index is installed before loadResources queries ResourceManager.
      ResourceManager.init(new ResourceIndex());
      loadResources(null, new int[]{0, 1}, this.loader);
      stringTable = ImageLoader.loadStrings("sorwtr", this.loader);
      // Stopping and clearing the loader makes paint fall through to the sound prompt branch.
      this.loader.stop();
      this.loader = null;
      show(new LogoScreen());
      initLayout();
      // Defaults that persistGameData(false) may change: it reads firstRun from the record, and it
      // forces soundEnabled on only when reading fails.
      soundEnabled = true;
      firstRun = true;
      persistGameData(false);
      leftKeyCode = this.keyCodeOf(" ", " ");
      // rightKeyCode takes whichever of -6 and -7 the left key does not: a left code of -6 gives
      // -7, and any other value gives -6.
      rightKeyCode = leftKeyCode == -6 ? -7 : -6;
      this.setSoftKeyLabels(" ", " ");
      backKeyCode = -6;
      menuKeyCode = -7;
      this.askImage = ImageLoader.loadImage("soundAsk.png");
      this.splashReady = true;
      this.flush();
      soundChoice = 0;

      // wait until the player answers the sound prompt
      while(keyCode != backKeyCode && keyCode != menuKeyCode) {
         this.flush();
         sleep(frameDelay);
      }

      // The back key (-6) answers with full volume step 5; the menu key (-7) answers with step 0,
      // which mutes.
      soundChoice = keyCode == backKeyCode ? 5 : 0;
      this.flush();
      this.askImage = null;
      setSoundChoice(soundChoice);
      return new TitleScreen();
   }

   /**
    * Same as loadResourcesWithDelay, using the longer 500 ms pause after unloading.
    */
   public static void loadResources(int[] unload, int[] load, Loader loader) {
      loadResourcesWithDelay(unload, load, true, loader);
   }

   /**
    * Unloads and then loads resource ids while driving the loader's progress bar. Either array may
    * be null to skip that phase. The loader may also be null, in which case the setTotal and
    * onTick calls are skipped.
    */
   public static void loadResourcesWithDelay(int[] unload, int[] load, boolean longWait, Loader loader) {
      int i;
      long start;
      long t;
      if (unload != null) {
         for(i = 0; i < unload.length; ++i) {
            // hasGroup picks the call for each id: true routes to unloadResource and false to
            // unloadGroup. The load phase below uses the same split.
            if (ResourceManager.hasGroup(unload[i])) {
               ResourceManager.unloadResource(unload[i]);
            } else {
               ResourceManager.unloadGroup(unload[i]);
            }
         }

         System.gc();
         start = System.currentTimeMillis();
         long delay = longWait ? 500L : 100L;

         // busy wait to give the garbage collector time
         do {
            t = System.currentTimeMillis();
         } while(t - start < delay);
      }

      if (load != null) {
         // Progress total: one step for each id where hasGroup is true, and countResources steps
         // for each of the others.
         int total = 0;

         int ticks;
         for(ticks = 0; ticks < load.length; ++ticks) {
            if (ResourceManager.hasGroup(load[ticks])) {
               ++total;
            } else {
               total += ResourceManager.countResources(load[ticks]);
            }
         }

         // Ten extra steps cover the paced frames below. For example, with ids {0, 1}, where 0
         // counts as 1 and 1 has 4 resources, the total is 5 + 10 = 15.
         ticks = 10;
         if (loader != null) {
            loader.setTotal(total + ticks);
         }

         // Each of the ten passes renders a GameState frame, busy-waits 300 ms and ticks the
         // loader. Loading therefore takes at least three seconds before any resource is read.
         for(i = 0; i < ticks; ++i) {
            GameState.prepareFrame();
            GameState.flushFrame();
            start = System.currentTimeMillis();

            do {
               t = System.currentTimeMillis();
            } while(t - start < 300L);

            if (loader != null) {
               loader.onTick(null);
            }
         }

         for(i = 0; i < load.length; ++i) {
            if (ResourceManager.hasGroup(load[i])) {
               ResourceManager.loadResource(load[i], loader);
            } else {
               ResourceManager.loadGroup(load[i], loader);
            }
         }
      }

   }

   /**
    * With save false this reads record 0 into GameApp and GameState; with save true it writes that
    * record. The write order must mirror the read order field for field, with writeExtra last to
    * pair with readExtra.
    */
   public static void persistGameData(boolean save) {
      DataInputStream stream;
      int i;
      DataOutputStream oStream;
      if (!save) {
         stream = null;

         try {
            try {
               stream = ImageLoader.openInput(0);
               // The first two booleans are read before any default is set. If either read throws,
               // the handler runs with GameState left as it was, apart from readExtra(null).
               savedFlag = stream.readBoolean();
               firstRun = stream.readBoolean();
               // Defaults for a fresh game are applied before the saved values. A record whose
               // first flag is false therefore still leaves a complete default state.
               GameState.unlockA = false;
               GameState.unlockB = false;
               GameState.unlockC = false;
               GameState.unlockD = false;
               GameState.unlockE = false;
               GameState.unlockF = false;
               GameState.unlockG = false;
               GameState.unlockH = false;
               GameState.unlockI = false;
               GameState.unlockJ = false;
               GameState.levelProgress = new int[2];
               GameState.bloodCount = 0;
               GameState.statTokens = 1;
               GameState.levelUpPending = new boolean[2];

               for(i = 0; i < GameState.levelUpPending.length; ++i) {
                  GameState.levelUpPending[i] = true;
               }

               GameState.heavyPending = new boolean[2];

               for(i = 0; i < GameState.heavyPending.length; ++i) {
                  GameState.heavyPending[i] = true;
               }

               GameState.bloodPending = new boolean[2];

               for(i = 0; i < GameState.bloodPending.length; ++i) {
                  GameState.bloodPending[i] = true;
               }

               GameState.tokenPending = new boolean[2];

               for(i = 0; i < GameState.tokenPending.length; ++i) {
                  GameState.tokenPending[i] = true;
               }

               GameState.rewardsEnabled = true;
               GameState.sfxOn = true;
               GameState.unlocked = new boolean[2][3];
               GameState.hp = new int[2];
               GameState.savedStage = new int[2];
               GameState.attack = new int[2];
               GameState.roleLevels = new int[2];
               GameState.speed = new int[2];
               GameState.deathCount = new int[2];
               GameState.exp = new int[2];
               GameState.steps = new int[2];
               GameState.kills = new int[2];
               GameState.statBonus = new int[2];
               GameState.roleStats = new int[2][7];
               GameState.equipped = new boolean[2][3];
               GameState.heavyCounts = new int[2][5];
               GameState.claimed = new boolean[2][3][5];
               GameState.topScores = new int[3][5][2];
               // Two default roles with ids 500 and 501 are built through initRole and stored with
               // saveRole, and heroType starts at 500.
               Actor member = new Actor();
               member.setId(500);
               GameLogic.initRole(member, 0);
               GameState.saveRole(member);
               member = new Actor();
               member.setId(501);
               GameLogic.initRole(member, 0);
               GameState.saveRole(member);
               GameState.heroType = 500;
               // A record whose first flag is false stops here and forces firstRun on. Otherwise
               // the remaining fields are read in write order.
               if (!savedFlag) {
                  firstRun = true;
               } else {
                  GameState.unlockA = stream.readBoolean();
                  GameState.unlockB = stream.readBoolean();
                  GameState.unlockC = stream.readBoolean();
                  GameState.unlockD = stream.readBoolean();
                  GameState.unlockE = stream.readBoolean();
                  GameState.unlockF = stream.readBoolean();
                  GameState.unlockG = stream.readBoolean();
                  GameState.unlockH = stream.readBoolean();
                  GameState.unlockI = stream.readBoolean();
                  GameState.unlockJ = stream.readBoolean();

                  // Loop counts come from the 2-element arrays allocated above, so the writer must
                  // emit the same counts.
                  for(i = 0; i < GameState.levelProgress.length; ++i) {
                     GameState.levelProgress[i] = stream.readInt();
                  }

                  GameState.bloodCount = stream.readInt();
                  GameState.statTokens = stream.readInt();

                  for(i = 0; i < GameState.levelUpPending.length; ++i) {
                     GameState.levelUpPending[i] = stream.readBoolean();
                  }

                  for(i = 0; i < GameState.heavyPending.length; ++i) {
                     GameState.heavyPending[i] = stream.readBoolean();
                  }

                  for(i = 0; i < GameState.bloodPending.length; ++i) {
                     GameState.bloodPending[i] = stream.readBoolean();
                  }

                  for(i = 0; i < GameState.tokenPending.length; ++i) {
                     GameState.tokenPending[i] = stream.readBoolean();
                  }

                  GameState.rewardsEnabled = stream.readBoolean();
                  GameState.sfxOn = stream.readBoolean();
                  GameState.readExtra(stream);
               }
            } catch (Exception e) {
               // Any read failure lands here, including a record shorter than expected. readExtra
               // gets null and both flags are forced on, and whatever defaults were set before the
               // failure are kept.
               try {
                  GameState.readExtra(null);
               } catch (Exception e1) {
               }

               savedFlag = true;
               soundEnabled = true;
            }
         } finally {
            try {
               // Close errors are ignored, which also covers the stream still being null when
               // openInput failed.
               stream.close();
            } catch (Exception e) {
            }

         }
      } else {
         oStream = null;

         try {
            oStream = ImageLoader.openOutput(0);
            // Writing true first marks the record as a full save for the reader's savedFlag check.
            // savedFlag is set right after this and stays true even if a later write fails.
            oStream.writeBoolean(true);
            savedFlag = true;
            oStream.writeBoolean(firstRun);
            oStream.writeBoolean(GameState.unlockA);
            oStream.writeBoolean(GameState.unlockB);
            oStream.writeBoolean(GameState.unlockC);
            oStream.writeBoolean(GameState.unlockD);
            oStream.writeBoolean(GameState.unlockE);
            oStream.writeBoolean(GameState.unlockF);
            oStream.writeBoolean(GameState.unlockG);
            oStream.writeBoolean(GameState.unlockH);
            oStream.writeBoolean(GameState.unlockI);
            oStream.writeBoolean(GameState.unlockJ);

            // Array lengths decide how many values are written. They must stay at 2 to match the
            // reader's fixed allocations.
            for(i = 0; i < GameState.levelProgress.length; ++i) {
               oStream.writeInt(GameState.levelProgress[i]);
            }

            oStream.writeInt(GameState.bloodCount);
            oStream.writeInt(GameState.statTokens);

            for(i = 0; i < GameState.levelUpPending.length; ++i) {
               oStream.writeBoolean(GameState.levelUpPending[i]);
            }

            for(i = 0; i < GameState.heavyPending.length; ++i) {
               oStream.writeBoolean(GameState.heavyPending[i]);
            }

            for(i = 0; i < GameState.bloodPending.length; ++i) {
               oStream.writeBoolean(GameState.bloodPending[i]);
            }

            for(i = 0; i < GameState.tokenPending.length; ++i) {
               oStream.writeBoolean(GameState.tokenPending[i]);
            }

            oStream.writeBoolean(GameState.rewardsEnabled);
            oStream.writeBoolean(GameState.sfxOn);
            GameState.writeExtra(oStream);
         } catch (Exception e) {
            // On any write failure, the first SYSTEM_MESSAGE text is shown to the player.
            showMessage(ResourceManager.getTextInfo("SYSTEM_MESSAGE")[0][0]);
         } finally {
            try {
               oStream.close();
            } catch (Exception e) {
            }

         }
      }

   }

   /**
    * Clamps the choice to 0 to 5 and maps it to volume in steps of 20, so 5 gives 100. When sound
    * turns on from 0, the current music starts again.
    */
   public static void setSoundChoice(int choice) {
      if (choice < 0) {
         choice = 0;
      } else if (choice > 5) {
         choice = 5;
      }

      // Captured before the overwrite, so a change from muted to audible can be detected.
      boolean wasOff = soundChoice == 0;
      soundChoice = choice;
      if (soundChoice > 0) {
         MidiPlayer.setMuted(false);
         if (wasOff) {
            playMusic(currentMusic, 0);
         }

         // For example, choice 3 sets volume 60.
         MidiPlayer.setVolume(soundChoice * 20);
      } else {
         // In the muted branch the volume is set to 0 before muting.
         MidiPlayer.setVolume(soundChoice * 20);
         MidiPlayer.setMuted(true);
      }

   }

   /**
    * Offsets centre fixed-size design areas on the real screen. For example, a 360x640 screen
    * gives screenX 60, screenY 160, contentX 48, contentY 155, topY 200, labelX 48, labelY 188 and
    * footerY 161.
    */
   public static void initLayout() {
      screenX = (screenWidth - 240) / 2;
      screenY = (screenHeight - 320) / 2;
      contentX = (screenWidth - (240 + 24)) / 2;
      contentY = (screenHeight - (320 + 10)) / 2;
      leftX = (screenWidth - 240) / 2;
      topY = (screenHeight - 240) / 2;
      labelX = leftX - 12;
      labelY = topY - 12;
      footerY = (screenHeight - 318) / 2;
      footerRaised = false;
   }

   public static int getSoundChoice() {
      return soundChoice;
   }

   public static void playMusic(int music, int loops) {
      // Recording the id before playing lets replayMusic and setSoundChoice restart this track
      // later.
      currentMusic = music;
      ResourceManager.getSound(music).play(loops);
   }

   public static void replayMusic(int loops) {
      // Uses the id stored by playMusic or playMusicIfChanged.
      ResourceManager.getSound(currentMusic).play(loops);
   }

   /**
    * Does not restart the music when it is already current.
    */
   public static void playMusicIfChanged(int music, int loops) {
      if (currentMusic == music) {
         return;
      }

      currentMusic = music;
      ResourceManager.getSound(music).play(loops);
   }

   /**
    * Masks everything outside the 240x320 area with colour 0. The left and right bars are screenX
    * wide and the top and bottom bars are screenY tall, so on a 360-wide screen the right bar runs
    * from 300 to 360. Screens call this last in paint so that content scrolled past the area is
    * covered.
    */
   public static void drawBorders(Graphics graphics) {
      setColor(graphics, 0);
      graphics.fillRect(0, 0, screenX, getScreenHeight());
      graphics.fillRect(screenX + 240, 0, screenX, getScreenHeight());
      graphics.fillRect(0, 0, getScreenWidth(), screenY);
      graphics.fillRect(0, screenY + 320, getScreenWidth(), screenY);
   }

   public static void setSoftKeys(GameScreen screen, int leftKey, int rightKey) {
      String leftLabel = null;
      String rightLabel = null;
      // Codes -1 to 3 map to an empty label or one of four fixed labels; any other code leaves the
      // label null.
      switch(leftKey) {
      case -1:
         leftLabel = "";
         break;
      case 0:
         leftLabel = "确认";
         break;
      case 1:
         leftLabel = "返回";
         break;
      case 2:
         leftLabel = "菜单";
         break;
      case 3:
         leftLabel = "商城";
      }

      switch(rightKey) {
      case -1:
         rightLabel = "";
         break;
      case 0:
         rightLabel = "确认";
         break;
      case 1:
         rightLabel = "返回";
         break;
      case 2:
         rightLabel = "菜单";
         break;
      case 3:
         rightLabel = "商城";
      }

      screen.setSoftKeyLabels(leftLabel, rightLabel);
      // Icon slots follow which key holds backKeyCode (-6). With leftKeyCode -6 the codes stay on
      // their own sides; with leftKeyCode -7 they swap, so leftKey's icon goes to the right
      // corner.
      leftSoftKey = leftKeyCode == backKeyCode ? leftKey : rightKey;
      rightSoftKey = rightKeyCode == backKeyCode ? leftKey : rightKey;
   }

   public static void drawFooter(Graphics graphics) {
      // Twenty copies of frame 7 are laid at 24-pixel steps from screenX, bottom-aligned to the
      // 320-pixel area, and the soft-key icons are drawn on top.
      for(int i = 0; i < 20; ++i) {
         ResourceManager.getLayer(63).drawFrame(graphics, 7, screenX + 24 * i, screenY + 320 - ResourceManager.getLayer(63).getFrameHeight(7));
      }

      drawSoftKeyIcons(graphics);
   }

   /**
    * Each side draws a backing plate from layer 63 (frame 0 on the left, frame 1 on the right)
    * plus an icon for codes 0 to 3 (frames 5, 6, 2 and 8). Any other code draws nothing, and
    * footerRaised lifts both sides by 4 pixels.
    */
   public static void drawSoftKeyIcons(Graphics graphics) {
      if (leftSoftKey != -1) {
         int x = screenX;
         int y = screenY + 320 - ResourceManager.getLayer(63).getFrameHeight(0);
         if (footerRaised) {
            y -= 4;
         }

         int icon = -1;
         switch(leftSoftKey) {
         case 0:
            icon = 5;
            break;
         case 1:
            icon = 6;
            break;
         case 2:
            icon = 2;
            break;
         case 3:
            icon = 8;
         }

         if (icon != -1) {
            ResourceManager.getLayer(63).drawFrame(graphics, 0, x, y);
            ResourceManager.getLayer(63).drawFrame(graphics, icon, x + 6, y + 6);
            // Code 2 adds frame 3 beside the left icon, at x + 30.
            if (leftSoftKey == 2) {
               ResourceManager.getLayer(63).drawFrame(graphics, 3, x + 18 + 12, y + 6);
            }
         }
      }

      if (rightSoftKey != -1) {
         // Right-aligned: the plate's own width is subtracted from the area's right edge.
         int x = screenX + 240 - ResourceManager.getLayer(63).getFrameWidth(1);
         int y = screenY + 320 - ResourceManager.getLayer(63).getFrameHeight(1);
         if (footerRaised) {
            y -= 4;
         }

         int icon = -1;
         switch(rightSoftKey) {
         case 0:
            icon = 5;
            break;
         case 1:
            icon = 6;
            break;
         case 2:
            icon = 2;
            break;
         case 3:
            icon = 8;
         }

         if (icon != -1) {
            ResourceManager.getLayer(63).drawFrame(graphics, 1, x, y);
            ResourceManager.getLayer(63).drawFrame(graphics, icon, x + 12, y + 6);
            // Code 2 adds frame 4 on the right plate at x + 6, left of the icon at x + 12.
            if (rightSoftKey == 2) {
               ResourceManager.getLayer(63).drawFrame(graphics, 4, x + 6, y + 6);
            }
         }
      }

   }
}
