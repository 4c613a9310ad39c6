/*
 * Runs a full-screen side-scrolling shooter on a MIDP canvas. Every call to paint draws the
 * current mode and then calls repaint, so painting itself drives the game loop. In game mode each
 * frame advances the round timer, ground scroll, enemies, enemy shots, explosions, the hero's shot
 * and the hero, and draws each of them right after it is updated. The key handlers mostly set
 * flags such as moveDir, menuIndex or subScreen, which later frames read. Menu mode switches on
 * subScreen between a timed splash, the main menu, about, settings, highscores, scrolling help and
 * multi-tap name entry. Menu and game images are swapped by loadMenuImages and loadGameImages, and
 * settings, progress and the highscore table are kept as one RMS record that saveGame writes and
 * loadGame reads.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Layout assumes a 176 by 208 screen: the clip rectangles, the centre x of 88 and the hero's
 * movement limits are all built on those numbers.
 */
public final class ShooterCanvas extends FullCanvas {
	/**
	 * 0 shows the menu screens selected by subScreen and 1 runs the game; paint, keyPressed and
	 * keyReleased all switch on it.
	 */
	public int mode;
	
	/**
	 * Ground tile sheets for the four backdrops; nextRound and the Continue action copy one of
	 * them into bgCurrent, which the scroll buffer code cuts 32-pixel tiles from.
	 */
	private Image bgFrame0;
    private Image bgFrame1;
    private Image bgFrame2;
    private Image bgFrame3;
    private Image bgCurrent;
    
    /**
     * Full-screen sky that paintBackground draws first; the night version is used while
     * nightBackdrop is set.
     */
    private Image tmpBackDay;
    private Image tmpBackNight;
    private Image heroImage;
    private Image panelsImage;
    private Image enemyImage;
    private Image enemy1Image;
    private Image enemy2Image;
    private Image enemyFireImage;
    private Image fxImage;
    private Image heroFireImage;
    private Image heroEngineFireImage;
    /**
     * Cloud strips moved by paintClouds: the first is used on backdrop 0 and the second on
     * backdrops 1 to 3.
     */
    private Image backdropImage;
    private Image backdropImage1;
    private Image logoImage;
    private Image gameLogoImage;
    /**
     * Image drawn by the splash: updateTransition moves it from the logo to the game logo and then
     * to null, which ends the splash drawing.
     */
    private Image currentImage;
    private Image menuImage;
    private Image menuBarImage;
    private Image arrowUpImage;
    private Image arrowDownImage;

    // sprite frames are {x, y, width, height} inside their source image
    private final int[][] tileRects;
    
    /**
     * Entries 0, 1 and 4 are the hero poses drawn for heroState 0, 1 and 4; entries 2 and 3 make
     * up the aiming mark drawn by paintHero.
     */
    private final int[][] heroRects;
    private final int[][] panelRects;
    /**
     * Each enemy type has four frames, from the largest (0) to the smallest (3); enemyFrame picks
     * one, and its width and height also form the hit box in checkShotHits.
     */
    private final int[][] enemyRects0;
    private final int[][] enemyRects1;
    private final int[][] enemyRects2;
    /**
     * Enemy shot frames indexed by enemyShotAnim >> 4, which gives 0 to 3.
     */
    private final int[][] fireRects;
    
    /**
     * Indexed by explosionFrame >> 1, so each of the three frames covers up to two animation
     * steps.
     */
    private final int[][] explosionRects;
    /**
     * Frames of the hero's shot: fireShot uses 0 to 3 for straight or rightward aim and 4 to 6 for
     * leftward aim.
     */
    private final int[][] shipRects;
    
    /**
     * Off-screen ground strip, 224 by 104, which is 48 pixels wider than the screen so it can be
     * drawn up to 48 pixels to the left without a gap; being static, it is shared by every
     * instance.
     */
    private static Image scrollBuffer;
    private static Graphics scrollGraphics;
    
    /**
     * Draw offset of scrollBuffer; it runs from 0 to about -48, where updateScroll shifts the
     * buffer content and puts the offset back to 0.
     */
    private int scrollX;
    /**
     * Gates both the ground scroll and the round timer; setHeroState(1) clears it.
     */
    private boolean scrolling;
    
    /**
     * Tile index for each row of the right-hand column drawn last, so that redrawScrollBuffer can
     * redraw that column whole after the next shift.
     */
    private int[] sectionTiles;
    /**
     * Selects which of the two alternating column layouts redrawScrollBuffer uses next.
     */
    private boolean altFrame;
    
    private int cloudX;
    private int cloudTick;

    private boolean nightBackdrop;

    /**
     * 0 is normal play; 1 and 4 are other poses set through setHeroState, and state 4 goes back to
     * 0 after three frames unless stateLatched is set.
     */
    private int heroState;
    private int heroStateTick;
    private boolean stateLatched;
    /**
     * Starts at 128 and drops by 4 per hit, so the health bar starts 64 pixels wide.
     */
    private int health;
    
    /**
     * Frames left in the round, counted down from 1000 by updateTimer; the HUD shows it divided by
     * 16.
     */
    private int timeLeft;
    /**
     * Horizontal centre of the hero ship, moved 3 pixels per frame by updateHeroState and kept
     * near 0..176.
     */
    private int heroX;
    private int score;
    
    /**
     * Shot arrays; the shot code works on slot 0, and a negative shotY makes the next updateShot
     * fire a new shot from the hero.
     */
    private int[] shotX;
    private int[] shotY;
    private int[] shotDx;
    private int[] shotDy;
    private int[] shotTilt;
    private int[] shotRectIndex;
    
    // sine and cosine scaled by 1024, in steps of about 4 degrees
    private static final int[] sinTable = {
        0, 71, 142, 212, 282, 350, 416, 480, 542, 601, 658, 711, 760, 806, 848, 
        886, 920, 949, 973, 993, 1008, 1018, 1023, 1023
    };

    /**
     * Entry i is the same angle as sinTable[i]; updateGunOffset and fireShot index them with
     * |gunOffset - 88| >> 2, which stays within 0..22.
     */
    private static final int[] cosTable = {
        1024, 1021, 1014, 1001, 984, 962, 935, 904, 868, 828, 784, 736, 685, 
        630, 572, 512, 448, 383, 316, 247, 177, 107, 35, -35
    };
    
    /**
     * Five enemy slots; every per-enemy array below uses the same index.
     */
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyFrame;
    private int[] enemyMoveType;
    private int[] enemyAnimTick;
    /**
     * Counts down from 128 after a spawn, and enemyFrame = timer >> 5, so an enemy grows from
     * frame 3 to frame 0 over 128 frames.
     */
    private int[] enemyAnimTimer;
    /**
     * Frames since the last movement step; a step happens when it reaches enemyFrame + 1, so
     * smaller enemies step less often.
     */
    private int[] enemyMoveTick;
    private int[] enemyType;
    /**
     * 0 marks a slot that resetEnemy respawns at the start of the next updateEnemies pass.
     */
    private int[] enemyAlive;
    /**
     * Enemy indices, re-sorted each frame by enemyAnimTimer so that smaller, farther enemies are
     * drawn before larger, nearer ones.
     */
    private int[] drawOrder;
    
    /**
     * An enemyShotX of -100 marks a free slot; enemyShotDir 0..2 selects the sideways drift and
     * enemyShotCooldown counts frames between fire attempts for each enemy.
     */
    private int[] enemyShotX;
    private int[] enemyShotY;
    private int[] enemyShotAnim;
    private int[] enemyShotDir;
    private int[] enemyShotCooldown;
    
    /**
     * An explosionX of -100 marks a free slot.
     */
    private int[] explosionX;
    private int[] explosionY;
    private int[] explosionFrame;
    
    /**
     * Aim position from 0 to 176 in steps of 4, with 88 meaning straight up; it shifts the aiming
     * mark sideways from the hero and sets the shot angle.
     */
    private int gunOffset;
    /**
     * Vertical position of the aiming mark, recomputed from gunOffset every frame.
     */
    private int heroY;
    /**
     * 0 idle, 1 left, 2 right; set by a direction key press and cleared on release.
     */
    private int moveDir;
    
    private int boosting;
    private boolean gameOver;
    
    private int transX;
    private int transY;
    /**
     * Splash step 0..3, with transitionStart holding the time the current step began.
     */
    private static int transitionState;
    private static long transitionStart;
    /**
     * 0 splash, 1 main menu, 2 about, 3 settings, 4 highscores, 5 help, 6 name entry.
     */
    private int subScreen;
    /**
     * Highest valid menuIndex: 6 when Continue is listed and 5 when it is not.
     */
    private static byte menuMax;
    private static byte menuIndex;
    private int soundIndex;
    private String soundLabel;
    public static boolean vibrationEnabled;
    private int level;
    /**
     * 0..3; selects the ground tile sheet and the cloud strip, and is stored in the save record.
     */
    private int backdropIndex;
    /**
     * Frames elapsed in the fast scroll between rounds, from 0 to 128.
     */
    private int levelCompleteTick;
    private boolean levelCompleting;
    
    private static final Font boldFont;
    private static final Font smallFont;
    private static final Font titleFont;
    private static final Font largeFont;
    
    public SoundClip musicPlayer;
    public SoundClip gunSound;
    public SoundClip bonusSound;
    
    public SoundClip hitSound;
    
    private Midlet midlet;
    /**
     * Painted frames since a mode change or since the last splash frame; keyPressed ignores keys
     * until it reaches 2, so input is locked until two frames have been painted.
     */
    private int paintStage;
    
    private String[] helpLines;
    /**
     * Y of the first help line; 31 is the top position and helpScrollMin the lowest reached.
     */
    private int helpScroll;
    private int helpScrollMin;
    
    private final int lineHeight;
    
    private int scrollSpeed;
    /**
     * 0 still, 1 moves the text down toward the first line, 2 moves it up toward the last line.
     */
    private int helpDirection;
    
    private boolean canScrollUp;
    private boolean canScrollDown;
    
    private static String[] highscoreNames;
    private static int[] highscoreScores;
    
    /**
     * Row of the highscore table to highlight in red, or -1 for none.
     */
    private int newScoreRank;
    
    private static final Random random;
    private String gameOverMessage;
    
    /**
     * Committed letters of the name being entered, capped at 8 by handleNameKey and
     * commitPendingKey.
     */
    private final StringBuffer nameBuffer;
    
    // letters cycled by the keys 0-9 during multi-tap name entry
    private static final String[] keypadLetters;
    
    /**
     * Digit whose letter is still being cycled by multi-tap, or -1; pendingLetter indexes its
     * keypadLetters string, and lastKeyTime drives the 500 ms auto-commit in paintNameEntry.
     */
    private int pendingKey;
    private int pendingLetter;
    private long lastKeyTime;
    
    /**
     * Rebuilt on every name-entry frame from the committed letters plus the pending letter.
     */
    public final StringBuffer displayName;
    
    /**
     * Fills the frame tables and counters, loads the menu images, restores the saved settings and
     * progress, parks every shot above the screen so the first updateShot fires one, and calls
     * resetGame, which also writes the save back.
     */
    public ShooterCanvas(final Midlet midlet) {
        this.bgCurrent = this.bgFrame0;
        
        this.tileRects = new int[][] { { 0, 0, 32, 32 }, { 32, 0, 32, 32 }, { 64, 0, 32, 32 }, { 96, 0, 32, 32 }, { 0, 32, 32, 32 }, { 32, 32, 32, 32 }, { 64, 32, 32, 32 }, { 96, 32, 32, 32 }, { 0, 64, 32, 32 }, { 32, 64, 32, 32 }, { 64, 64, 32, 32 }, { 96, 64, 32, 32 }, { 0, 96, 32, 32 }, { 32, 96, 32, 32 }, { 64, 96, 32, 32 }, { 96, 96, 32, 32 } };
        this.heroRects = new int[][] { { 0, 0, 62, 31 }, { 14, 31, 50, 54 }, { 2, 44, 10, 10 }, { 0, 56, 14, 14 }, { 0, 85, 58, 44 } };
        this.panelRects = new int[][] { { 0, 0, 25, 25 }, { 25, 0, 45, 25 } };
        this.enemyRects0 = new int[][] { { 0, 36, 41, 18 }, { 0, 20, 36, 16 }, { 0, 7, 33, 13 }, { 0, 0, 17, 7 } };
        this.enemyRects1 = new int[][] { { 0, 43, 59, 24 }, { 0, 24, 52, 19 }, { 0, 9, 47, 14 }, { 0, 0, 25, 9 } };
        this.enemyRects2 = new int[][] { { 0, 48, 48, 25 }, { 0, 27, 39, 21 }, { 0, 11, 28, 16 }, { 0, 0, 19, 11 } };
        this.fireRects = new int[][] { { 25, 0, 12, 12 }, { 15, 0, 10, 10 }, { 7, 0, 8, 8 }, { 0, 0, 7, 10 } };
        this.explosionRects = new int[][] { { 0, 0, 16, 16 }, { 16, 0, 16, 16 }, { 32, 0, 16, 16 } };
        this.shipRects = new int[][] { { 0, 0, 5, 28 }, { 6, 1, 8, 27 }, { 14, 4, 18, 24 }, { 32, 4, 21, 24 }, { 39, 28, 8, 27 }, { 21, 31, 18, 24 }, { 0, 31, 21, 24 } };
        
        this.currentImage = this.logoImage;
        this.scrollX = 0;
        this.scrolling = true;
        this.sectionTiles = new int[4];
        this.altFrame = true;
        this.cloudX = 0;
        this.cloudTick = 0;
        this.nightBackdrop = false;
        this.heroState = 0;
        this.health = 128;
        this.timeLeft = 1000;
        this.heroX = 88;
        this.score = 0;
        this.shotX = new int[20];
        this.shotY = new int[20];
        this.shotDx = new int[20];
        this.shotDy = new int[20];
        this.shotTilt = new int[20];
        this.shotRectIndex = new int[20];
        this.enemyX = new int[5];
        this.enemyY = new int[5];
        this.enemyFrame = new int[5];
        this.enemyMoveType = new int[5];
        this.enemyAnimTick = new int[5];
        this.enemyAnimTimer = new int[5];
        this.enemyMoveTick = new int[5];
        this.enemyType = new int[5];
        this.enemyAlive = new int[5];
        this.drawOrder = new int[] { 0, 1, 2, 3, 4 };
        this.enemyShotX = new int[20];
        this.enemyShotY = new int[20];
        this.enemyShotAnim = new int[20];
        this.enemyShotDir = new int[20];
        this.enemyShotCooldown = new int[20];
        this.explosionX = new int[5];
        this.explosionY = new int[5];
        this.explosionFrame = new int[5];
        this.gunOffset = 88;
        this.heroY = 84;
        this.moveDir = 0;
        
        this.gameOver = false;
        this.transX = 0;
        this.transY = 0;
        this.subScreen = 0;
        this.soundIndex = 0;
        this.soundLabel = "";
        this.level = 0;
        this.backdropIndex = 0;
        this.levelCompleteTick = 0;
        this.levelCompleting = false;
        this.musicPlayer = new SoundClip("/1.amr", 17382);
        this.gunSound = new SoundClip("/GUN.amr", 966);
        this.bonusSound = new SoundClip("/BONUS.amr", 1350);
        this.hitSound = new SoundClip("/BOLNO.amr", 646);
        this.paintStage = 0;
        this.helpLines = new String[] { "    STORY   ", "Action of the game takes", "place in a close future.", "All contentions between", "peoples of the Earth", "were finished long ago,", "for a new enemy appeared.", "We are not the first children", "of the Earth and we have", "found this one terrible day.", "That day the first children of", "the Earth has returned back.", "In this game your hero is a", "brave fighter for the Earth.", "All actions takes place in time", "of the larges attack of the", "aliens which must be", "stopped by people.", "", "    CONTROLS", "RIGHT, 6 - fire right, fast", "LEFT, 4 - fire left, slow" };
        this.helpScroll = 31;
        // Two pixels of spacing between help lines.
        this.lineHeight = ShooterCanvas.smallFont.getHeight() + 2;
        this.scrollSpeed = 4;
        this.helpDirection = 0;
        this.canScrollUp = false;
        this.canScrollDown = true;
        this.newScoreRank = -1;
        this.gameOverMessage = "";
        this.nameBuffer = new StringBuffer("");
        this.pendingKey = -1;
        this.pendingLetter = -1;
        this.lastKeyTime = Long.MIN_VALUE;
        this.displayName = new StringBuffer();
        this.midlet = midlet;
        // loadGame must come before resetGame: resetGame calls saveGame, which deletes and
        // rewrites the store, so reversing the order would replace the stored level, score and
        // highscores with these defaults.
        this.loadMenuImages();
        this.loadGame();
        for (int i = 0; i < this.shotY.length; ++i) {
            this.shotY[i] = -100;
        }
        this.resetGame();
    }
    
    /**
     * paintStage steps 0 to 1 to 2 over two frames and then stays at 2 until something resets it.
     */
    public final void paint(final Graphics graphics) {
        switch (this.mode) {
            case 0: {
                this.paintScreen(graphics);
                if (this.paintStage == 0) {
                    ++this.paintStage;
                    break;
                }
                if (this.paintStage == 1) {
                    this.paintStage = 2;
                    break;
                }
                break;
            }
            case 1: {
                this.paintGame(graphics);
                if (this.paintStage == 0) {
                    ++this.paintStage;
                    break;
                }
                if (this.paintStage == 1) {
                    this.paintStage = 2;
                    break;
                }
                break;
            }
        }
        // Asks for the next frame at once, so frames follow each other as fast as the device
        // paints.
        this.repaint();
    }
    
    /**
     * The splash, settings and help screens update their state inside this paint call, so they
     * advance once per painted frame.
     */
    private void paintScreen(final Graphics graphics) {
        switch (this.subScreen) {
            case 0: {
                this.updateTransition();
                this.paintTransition(graphics);
                break;
            }
            case 1: {
                this.paintMainMenu(graphics);
                break;
            }
            case 2: {
                this.paintAbout(graphics);
                break;
            }
            case 3: {
                this.updateSoundLabel();
                this.paintSettings(graphics);
                break;
            }
            case 4: {
                this.paintHighscores(graphics);
                break;
            }
            case 5: {
                this.updateHelpScroll();
                this.paintHelp(graphics);
                break;
            }
            case 6: {
                this.paintNameEntry(graphics);
                break;
            }
        }
    }
    
    /**
     * Draws one item at a time, the one at menuIndex, on the bottom bar; left and right keys step
     * through the list in handleMenuKey.
     */
    private void paintMainMenu(final Graphics graphics) {
        final String[] items;
        if (this.canContinue()) {
            items = new String[] { "Continue", "New Game", "Highscores", "Settings", "Help", "About", "Exit" };
            ShooterCanvas.menuMax = 6;
        }
        else {
            items = new String[] { "New Game", "Highscores", "Settings", "Help", "About", "Exit" };
            ShooterCanvas.menuMax = 5;
        }
        this.drawImageIfPresent(graphics, this.gameLogoImage, 0, 0, 0);
        this.drawImageIfPresent(graphics, this.menuBarImage, 0, 188, 0);
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(ShooterCanvas.smallFont);
        // -1 sets every colour bit, which gives white.
        graphics.setColor(-1);
        graphics.drawString(items[ShooterCanvas.menuIndex], 88, 205, 33);
    }
    
    /**
     * True when the saved record holds a level above 0, or when a round in memory is under way
     * (its timer has moved off 1000) and has not ended. The record store is opened on each call,
     * which happens on every main-menu frame.
     */
    private boolean canContinue() {
        return (recordStoreExists("setWOW") && this.level != 0) || (this.timeLeft != 1000 && !this.gameOver);
    }
    
    private void paintAbout(final Graphics graphics) {
        this.drawImageIfPresent(graphics, this.menuImage, 0, 0, 0);
        graphics.setFont(ShooterCanvas.titleFont);
        this.drawTitle(graphics, "ABOUT");
        graphics.setFont(ShooterCanvas.titleFont);
        graphics.setColor(-1);
        graphics.drawString("Developer:", 88, 79, 33);
        graphics.drawString("Sample Studio", 88, 95, 33);
        graphics.drawString("www.sample-studio.example", 88, 111, 33);
        graphics.drawString("Music:", 88, 130, 33);
        graphics.drawString("TUNE CRAFTERS", 88, 146, 33);
        graphics.drawString("www.tune-crafters.example", 88, 162, 33);
        this.drawSoftKeys(graphics, "", "Back");
    }
    
    private void updateSoundLabel() {
        if (SoundClip.getEnabled()) {
            this.soundLabel = "ON";
        }
        else {
            this.soundLabel = "OFF";
        }
    }
    
    private void paintSettings(final Graphics graphics) {
        this.drawImageIfPresent(graphics, this.menuImage, 0, 0, 0);
        graphics.setFont(ShooterCanvas.titleFont);
        this.drawTitle(graphics, "SETTINGS");
        graphics.setFont(ShooterCanvas.titleFont);
        if (this.soundIndex == 0) {
            graphics.setColor(-1);
        }
        else {
            graphics.setColor(0);
        }
        graphics.drawString("SOUND " + this.soundLabel, 88, 84, 33);
        this.drawSoftKeys(graphics, "Change", "Back");
    }
    
    /**
     * Both visibility callbacks drop the game images and return to menu mode, so a game
     * interrupted by the system comes back at the menu, where Continue resumes it.
     */
    public final void hideNotify() {
        this.loadMenuImages();
        this.mode = 0;
    }
    
    public final void showNotify() {
        this.loadMenuImages();
        this.mode = 0;
    }
    
    private void paintHighscores(final Graphics graphics) {
        this.drawImageIfPresent(graphics, this.menuImage, 0, 0, 0);
        graphics.setFont(ShooterCanvas.titleFont);
        this.drawTitle(graphics, "HIGHSCORES");
        graphics.setFont(ShooterCanvas.boldFont);
        graphics.setColor(-1);
        // Seven rows, 20 pixels apart from y 40; the row at newScoreRank is drawn in red.
        for (int i = 0; i < 7; ++i) {
            if (i != this.newScoreRank) {
                graphics.setColor(-1);
            }
            else {
                graphics.setColor(16711680);
            }
            graphics.setFont(ShooterCanvas.boldFont);
            graphics.drawString(ShooterCanvas.highscoreNames[i], 20, 40 + i * 20, 0);
            graphics.drawString("" + ShooterCanvas.highscoreScores[i], 161, 40 + i * 20, 24);
            // The leader dots are clipped to the gap between name and score: the clip starts 3
            // pixels after the name and ends at 161 minus the score width, the left edge of the
            // right-anchored score. Example: a name 30 wide and a score 20 wide give a clip from
            // 53 to 141.
            final int n = 20 + ShooterCanvas.boldFont.stringWidth(ShooterCanvas.highscoreNames[i]);
            graphics.setClip(n + 3, 0, 176 - n - (15 + ShooterCanvas.boldFont.stringWidth("" + ShooterCanvas.highscoreScores[i])) - 3, 208);
            graphics.setFont(ShooterCanvas.smallFont);
            graphics.drawString(".  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  .  . . . .............", 0, 40 + i * 20, 0);
            graphics.setClip(0, 0, 176, 208);
        }
        this.drawSoftKeys(graphics, "", "Back");
    }
    
    private void updateHelpScroll() {
        // Places the last line eight rows below the top position: with 22 lines this is 31 - 14 *
        // lineHeight.
        this.helpScrollMin = 31 - (this.helpLines.length - 8) * this.lineHeight;
        // The text moves 4 pixels per frame and stops once a limit is reached or passed; positions
        // are 31 minus a multiple of 4, so the top stop is exact, while the bottom one can lie up
        // to 3 pixels past helpScrollMin.
        switch (this.helpDirection) {
            case 1: {
                if (this.helpScroll < 31) {
                    this.helpScroll += this.scrollSpeed;
                    break;
                }
                break;
            }
            case 2: {
                if (this.helpScroll > this.helpScrollMin) {
                    this.helpScroll -= this.scrollSpeed;
                    break;
                }
                break;
            }
        }
        // These flags decide which scroll arrows paintHelp shows.
        if (this.helpScroll > this.helpScrollMin) {
            this.canScrollDown = true;
        }
        else {
            this.canScrollDown = false;
        }
        if (this.helpScroll < 31) {
            this.canScrollUp = true;
            return;
        }
        this.canScrollUp = false;
    }
    
    private void paintHelp(final Graphics graphics) {
        this.drawImageIfPresent(graphics, this.menuImage, 0, 0, 0);
        graphics.setFont(ShooterCanvas.titleFont);
        this.drawTitle(graphics, "HELP");
        graphics.setColor(-1);
        // Lines outside the band from y 29 to 181 are clipped, so they never overlap the title or
        // the soft key labels.
        graphics.setClip(0, 29, 176, 152);
        for (int i = 0; i < this.helpLines.length; ++i) {
            graphics.setFont(ShooterCanvas.smallFont);
            graphics.drawString(this.helpLines[i], 13, this.helpScroll + i * this.lineHeight, 0);
        }
        graphics.setClip(0, 0, 176, 208);
        if (this.canScrollDown) {
            graphics.drawImage(this.arrowDownImage, 88, 194, 17);
        }
        if (this.canScrollUp) {
            graphics.drawImage(this.arrowUpImage, 88, 14, 17);
        }
        this.drawSoftKeys(graphics, "", "Back");
    }
    
    /**
     * Left label at x 8 and right label right-aligned at x 167, both on the bottom row at y 193.
     */
    private void drawSoftKeys(final Graphics graphics, final String left, final String right) {
        graphics.setColor(-1);
        graphics.setFont(ShooterCanvas.boldFont);
        graphics.drawString(left, 8, 193, 0);
        graphics.drawString(right, 167, 193, 24);
    }
    
    private void drawTitle(final Graphics graphics, final String title) {
        graphics.setColor(-1);
        graphics.drawString(title, 88, 17, 33);
    }
    
    /**
     * Splash timeline: step 0 records the time, step 1 shows the logo for 3 s and then switches to
     * the game logo and starts the music, step 2 records the time again, and step 3 opens the main
     * menu after another 3 s and drops both logo references.
     */
    private void updateTransition() {
        switch (ShooterCanvas.transitionState) {
            case 0: {
                ShooterCanvas.transitionState = 1;
                ShooterCanvas.transitionStart = System.currentTimeMillis();
                return;
            }
            case 1: {
                if (System.currentTimeMillis() - ShooterCanvas.transitionStart > 3000L) {
                    this.currentImage = this.gameLogoImage;
                    this.transX = 0;
                    this.transY = 0;
                    ShooterCanvas.transitionState = 2;
                    this.musicPlayer.play();
                    return;
                }
                break;
            }
            case 2: {
                ShooterCanvas.transitionState = 3;
                ShooterCanvas.transitionStart = System.currentTimeMillis();
                return;
            }
            case 3: {
                if (System.currentTimeMillis() - ShooterCanvas.transitionStart > 3000L) {
                    this.subScreen = 1;
                    this.currentImage = null;
                    this.logoImage = null;
                }
                break;
            }
        }
    }
    
    private void paintTransition(final Graphics graphics) {
        if (this.currentImage == null) {
            return;
        }
        // Clears the clip that other screens may have narrowed before drawing the full-screen
        // splash image.
        graphics.setClip(0, 0, 176, 208);
        this.drawImageIfPresent(graphics, this.currentImage, this.transX, this.transY, 0);
        // Resetting paintStage on every splash frame keeps keys locked out until two frames after
        // the splash has stopped drawing.
        this.paintStage = 0;
    }
    
    /**
     * Updates and draws are interleaved back to front. updateEnemies runs before checkShotHits, so
     * an enemy shot down this frame is respawned by resetEnemy at the start of the next frame.
     * After game over the ground, enemies and health bar keep updating and drawing, while the
     * shots, hero and HUD stop.
     */
    private void paintGame(final Graphics graphics) {
        if (this.scrolling && !this.gameOver) {
            this.updateTimer();
        }
        this.updateScroll();
        this.paintBackground(graphics);
        this.updateEnemies();
        this.paintEnemies(graphics);
        if (!this.gameOver) {
            this.paintEnemyShots(graphics);
            this.paintExplosions(graphics);
            this.updateShot();
            this.paintShot(graphics);
            this.checkShotHits();
            if (this.heroState == 0) {
                this.updateGunOffset();
                this.paintHero(graphics);
            }
            this.paintHud(graphics);
            this.updateHeroState();
            this.paintHeroSprite(graphics);
            if (this.levelCompleting) {
                this.updateLevelComplete();
                this.paintLevelComplete(graphics);
            }
        }
        this.paintHealthBar(graphics);
        if (this.gameOver) {
            this.paintGameOver(graphics);
        }
    }
    
    /**
     * Each line is drawn twice, first in red and then in white one pixel up and to the left, which
     * leaves a red shadow.
     */
    private void paintGameOver(final Graphics graphics) {
        graphics.setFont(ShooterCanvas.largeFont);
        graphics.setColor(16711680);
        graphics.drawString("!! GAME OVER !!", 88, 104, 33);
        graphics.setColor(16777215);
        graphics.drawString("!! GAME OVER !!", 87, 103, 33);
        graphics.setColor(16711680);
        graphics.drawString("Your score: " + this.score, 88, 134, 33);
        graphics.setColor(16777215);
        graphics.drawString("Your score: " + this.score, 87, 133, 33);
    }
    
    /**
     * Moves the aim 4 pixels per frame while a direction key is held, then puts the aiming mark on
     * a curve. Example: gunOffset 88 gives index 0, cos 1024, 96 * 1024 >> 10 = 96, so heroY is
     * 80; gunOffset 176 gives index 22, cos 35, 96 * 35 >> 10 = 3, so heroY is 173, near the hero
     * at the bottom.
     */
    private void updateGunOffset() {
        if (this.moveDir == 1) {
            if (this.gunOffset > 0) {
                this.gunOffset -= 4;
            }
        }
        else if (this.moveDir == 2 && this.gunOffset < 176) {
            this.gunOffset += 4;
        }
        this.heroY = 176 - (96 * ShooterCanvas.cosTable[Math.abs(this.gunOffset - 88) >> 2] >> 10);
    }
    
    /**
     * Tests the single hero shot against the current frame's bounding box of every enemy slot,
     * using whichever enemy type is stored in that slot.
     */
    private void checkShotHits() {
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < this.enemyX.length; ++i) {
            switch (this.enemyType[i]) {
                case 0: {
                    right = this.enemyX[i] + this.enemyRects0[this.enemyFrame[i]][2];
                    bottom = this.enemyY[i] + this.enemyRects0[this.enemyFrame[i]][3];
                    break;
                }
                case 1: {
                    right = this.enemyX[i] + this.enemyRects1[this.enemyFrame[i]][2];
                    bottom = this.enemyY[i] + this.enemyRects1[this.enemyFrame[i]][3];
                    break;
                }
                case 2: {
                    right = this.enemyX[i] + this.enemyRects2[this.enemyFrame[i]][2];
                    bottom = this.enemyY[i] + this.enemyRects2[this.enemyFrame[i]][3];
                    break;
                }
            }
            // The shot counts as a 10 by 10 box from its top-left; on a hit the shot is fired
            // again from the hero at once, so one shot can score against at most one enemy before
            // restarting.
            if (rectsOverlap(this.shotX[0], this.shotY[0], this.shotX[0] + 10, this.shotY[0] + 10, this.enemyX[i], this.enemyY[i], right, bottom)) {
                this.spawnExplosion(this.shotX[0], this.shotY[0]);
                this.spawnExplosion(this.shotX[0] + 5, this.shotY[0] + 5);
                this.enemyAlive[i] = 0;
                ++this.score;
                this.fireShot();
            }
        }
    }
    
    /**
     * Takes left, top, right and bottom coordinates, not widths; the edges are inclusive, so boxes
     * that only touch count as overlapping.
     */
    private boolean rectsOverlap(final int left1, final int top1, final int right1, final int bottom1, final int left2, final int top2, final int right2, final int bottom2) {
        return left1 <= right2 && right1 >= left2 && top1 <= bottom2 && bottom1 >= top2;
    }
    
    /**
     * The aiming mark is drawn offset from the hero by gunOffset - 88, so it leans toward the side
     * the gun is turned to; anchor 17 centres it horizontally on its top edge.
     */
    private void paintHero(final Graphics graphics) {
        drawSprite(graphics, this.heroImage, this.heroRects[2], this.gunOffset - 88 + this.heroX, this.heroY + 5, 17);
        graphics.setColor(-1);
        if (this.boosting != -1) {
            drawSprite(graphics, this.heroImage, this.heroRects[3], this.gunOffset - 88 + this.heroX, this.heroY + 5, 17);
        }
    }
    
    /**
     * Per enemy, in this order: respawn dead slots, restart the grow timer and advance the frame,
     * move, try to fire, and mark enemies that have left on the left for respawn.
     */
    private void updateEnemies() {
        for (int i = 0; i < this.enemyX.length; ++i) {
            if (this.enemyAlive[i] == 0) {
                this.resetEnemy(i);
            }
            // 41 is the width of type 0's largest frame, used as the off-screen limit for all
            // three types.
            if (this.enemyX[i] <= -this.enemyRects0[0][2]) {
                this.enemyAnimTimer[i] = 128;
            }
            if (this.enemyAnimTimer[i] > 0) {
                --this.enemyAnimTimer[i];
                this.enemyFrame[i] = this.enemyAnimTimer[i] >> 5;
            }
            this.updateEnemyMovement(i);
            // The fire threshold drops by 8 per level: at level 0 an enemy tries every 52 frames,
            // at level 3 every 28, and from level 7 on (50 - 56 < 0) on every frame; each try
            // fires with a 1 in 2 chance. No shots are spawned during the between-round scroll.
            if (this.enemyShotCooldown[i] > 50 - (this.level << 3) && !this.levelCompleting) {
                if (randomInt(0, 1) == 1) {
                    this.spawnEnemyShot(i);
                }
                this.enemyShotCooldown[i] = 0;
            }
            else {
                ++this.enemyShotCooldown[i];
            }
            if (this.enemyX[i] <= -this.enemyRects0[0][2]) {
                this.enemyAlive[i] = 0;
            }
            // Only the two largest frames are pushed by the hero's movement, by enemyFrame pixels
            // per frame, so frame 1 moves 1 pixel and frame 0 does not move.
            if (this.moveDir == 2 && this.enemyFrame[i] <= 1) {
                this.enemyX[i] -= this.enemyFrame[i];
            }
            else if (this.moveDir == 1 && this.enemyFrame[i] <= 1) {
                this.enemyX[i] += this.enemyFrame[i];
            }
        }
    }
    
    /**
     * Every active shot falls 2 pixels per frame, drifts sideways, gets drawn, and is then freed
     * if it has left the bottom or has reached the hero.
     */
    private void paintEnemyShots(final Graphics graphics) {
        for (int n = this.enemyShotX.length - 1; n >= 0; --n) {
            if (this.enemyShotX[n] == -100) {
                continue;
            }
            this.enemyShotY[n] += 2;
            if (this.heroState == 0) {
                // Sideways drift per frame, as base plus direction: idle gives 0, -1 or +2 for
                // directions 0, 1 and 2; moving left gives -2, -1 or +3; moving right gives -5, -7
                // or -3.
                switch (this.moveDir) {
                    case 0: {
                        switch (this.enemyShotDir[n]) {
                            case 1: {
                                --this.enemyShotX[n];
                                break;
                            }
                            case 2: {
                                this.enemyShotX[n] += 2;
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        switch (this.enemyShotDir[n]) {
                            case 0: {
                                --this.enemyShotX[n];
                                break;
                            }
                            case 2: {
                                this.enemyShotX[n] += 4;
                                break;
                            }
                        }
                        --this.enemyShotX[n];
                        break;
                    }
                    case 2: {
                        switch (this.enemyShotDir[n]) {
                            case 0: {
                                this.enemyShotX[n] -= 2;
                                break;
                            }
                            case 1: {
                                this.enemyShotX[n] -= 4;
                                break;
                            }
                        }
                        this.enemyShotX[n] -= 3;
                        break;
                    }
                }
            }
            // The countdown happens before drawing, so a new shot set to 64 is first drawn at 63
            // >> 4 = 3, the last of the four fireRects.
            if (this.enemyShotAnim[n] > 0) {
                --this.enemyShotAnim[n];
            }
            this.paintEnemyShot(graphics, n);
            if (this.enemyShotY[n] > 208) {
                this.enemyShotX[n] = -100;
            }
            else if (this.enemyShotX[n] < this.heroX + (this.heroRects[0][2] >> 1) && this.enemyShotX[n] > this.heroX - (this.heroRects[0][2] >> 1) && this.enemyShotY[n] > 163) {
                this.spawnExplosion(this.enemyShotX[n], this.enemyShotY[n]);
                this.onHeroHit();
                this.enemyShotX[n] = -100;
            }
        }
    }
    
    /**
     * Plays the gun sound and takes the highest free slot; when all five slots are busy the
     * explosion is dropped, but the sound still plays.
     */
    private void spawnExplosion(final int x, final int y) {
        this.gunSound.play();
        for (int i = this.explosionX.length - 1; i >= 0; --i) {
            if (this.explosionX[i] == -100) {
                this.explosionX[i] = x;
                this.explosionY[i] = y;
                this.explosionFrame[i] = 0;
                return;
            }
        }
    }
    
    /**
     * The frame is advanced before drawing, so a slot draws frames 1 to 4, which map to
     * explosionRects 0, 1, 1 and 2, and is freed on the frame after that.
     */
    private void paintExplosions(final Graphics graphics) {
        for (int i = this.explosionX.length - 1; i >= 0; --i) {
            if (this.explosionX[i] == -100) {
                continue;
            }
            if (this.explosionFrame[i] < 4) {
                ++this.explosionFrame[i];
                this.paintExplosionFrame(graphics, this.explosionX[i], this.explosionY[i], this.explosionFrame[i]);
            }
            else {
                this.explosionX[i] = -100;
            }
        }
    }
    
    private void paintExplosionFrame(final Graphics graphics, final int x, final int y, final int frame) {
        drawSprite(graphics, this.fxImage, this.explosionRects[frame >> 1], x, y, 0);
    }
    
    /**
     * Takes the highest free slot at the enemy's top-left corner; when all 20 slots are in use the
     * shot is dropped.
     */
    private void spawnEnemyShot(final int n) {
        int i = this.enemyShotX.length - 1;
        while (i >= 0) {
            if (this.enemyShotX[i] == -100) {
                this.enemyShotX[i] = this.enemyX[n];
                this.enemyShotY[i] = this.enemyY[n];
                this.enemyShotAnim[i] = 64;
                this.enemyShotDir[i] = randomInt(0, 2);
                return;
            }
            --i;
        }
    }
    
    private void paintEnemyShot(final Graphics graphics, final int n) {
        drawSprite(graphics, this.enemyFireImage, this.fireRects[this.enemyShotAnim[n] >> 4], this.enemyShotX[n], this.enemyShotY[n], 0);
    }
    
    /**
     * Respawns the slot at a random point with x 0..146 and y 0..104 and a random type; with
     * enemyAnimTimer back at 128, the next decrement in updateEnemies sets it to the smallest
     * frame, 3.
     */
    private void resetEnemy(final int n) {
        this.enemyAnimTick[n] = 0;
        this.enemyX[n] = randomInt(0, 146);
        this.enemyY[n] = randomInt(0, 104);
        this.enemyType[n] = randomInt(0, 2);
        this.enemyAnimTimer[n] = 128;
        this.enemyAlive[n] = 1;
    }
    
    /**
     * Movement runs in 10-frame cycles: on the tenth frame chooseEnemyMove picks a new direction
     * and resets both counters. In between, a step is taken every enemyFrame + 1 frames, and its
     * size rises from 1 to 5 and back, which makes each cycle accelerate and then slow down.
     */
    private void updateEnemyMovement(final int n) {
        ++this.enemyAnimTick[n];
        ++this.enemyMoveTick[n];
        if (this.enemyAnimTick[n] == 10) {
            this.chooseEnemyMove(n);
        }
        // Example for frame 0: a step is taken on ticks 1 to 9 with sizes 1, 2, 3, 4, 5, 4, 3, 2,
        // 1, for 25 pixels per cycle; frame 1 steps on ticks 2, 4, 6 and 8, for 2 + 4 + 4 + 2 = 12
        // pixels.
        if (this.enemyMoveTick[n] == this.enemyFrame[n] + 1) {
            int step = 0;
            if (this.enemyAnimTick[n] <= 5) {
                step = this.enemyAnimTick[n];
            }
            else {
                step = 10 - this.enemyAnimTick[n];
            }
            // Frames 2 and 3 are the smaller, farther enemies, so their steps are halved.
            if (this.enemyFrame[n] >= 2) {
                step >>= 1;
            }
            // Types 0 to 3 move up, down, left and right; 4 to 7 move diagonally up-left,
            // up-right, down-left and down-right. Each type stops at y 0, y 104, x -41 or x 176.
            switch (this.enemyMoveType[n]) {
                case 0: {
                    if (this.enemyY[n] > 0) {
                        this.enemyY[n] -= step;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.enemyY[n] < 104) {
                        this.enemyY[n] += step;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.enemyX[n] > -this.enemyRects0[0][2]) {
                        this.enemyX[n] -= step;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.enemyX[n] < 176) {
                        this.enemyX[n] += step;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.enemyY[n] > 0 && this.enemyX[n] > -this.enemyRects0[0][2]) {
                        this.enemyY[n] -= step;
                        this.enemyX[n] -= step;
                        break;
                    }
                    break;
                }
                case 5: {
                    if (this.enemyY[n] > 0 && this.enemyX[n] < 176) {
                        this.enemyY[n] -= step;
                        this.enemyX[n] += step;
                        break;
                    }
                    break;
                }
                case 6: {
                    if (this.enemyY[n] < 104 && this.enemyX[n] > -this.enemyRects0[0][2]) {
                        this.enemyY[n] += step;
                        this.enemyX[n] -= step;
                        break;
                    }
                    break;
                }
                case 7: {
                    if (this.enemyY[n] < 104 && this.enemyX[n] < 176) {
                        this.enemyY[n] += step;
                        this.enemyX[n] += step;
                        break;
                    }
                    break;
                }
            }
            this.enemyMoveTick[n] = 0;
        }
    }
    
    private void chooseEnemyMove(final int n) {
        switch (this.moveDir) {
            case 0: {
                // randomInt is inclusive, so a roll of 8 matches none of the movement cases and
                // the enemy stays still for that cycle.
                this.enemyMoveType[n] = randomInt(0, 8);
                break;
            }
            // While the hero moves, a 1 in 3 roll sends the enemy the opposite way (right when the
            // hero goes left, and the reverse); otherwise the previous direction is kept.
            case 1: {
                if (randomInt(0, 2) == 1) {
                    this.enemyMoveType[n] = 3;
                    break;
                }
                break;
            }
            case 2: {
                if (randomInt(0, 2) == 1) {
                    this.enemyMoveType[n] = 2;
                    break;
                }
                break;
            }
        }
        // On top of the direction chosen by the switch above, a fifth of the time while the hero
        // is active the enemy heads left.
        if (this.heroState == 0 && randomInt(0, 4) == 1) {
            this.enemyMoveType[n] = 2;
        }
        this.enemyAnimTick[n] = 0;
        this.enemyMoveTick[n] = 0;
    }
    
    /**
     * The slots are drawn from the last drawOrder entry down to the first, so enemies with a
     * higher enemyAnimTimer, which are smaller and farther, come first and nearer ones are painted
     * over them.
     */
    private void paintEnemies(final Graphics graphics) {
        this.sortIndices(this.enemyAnimTimer, this.drawOrder);
        for (int i = this.enemyX.length - 1; i >= 0; --i) {
            final int n = this.drawOrder[i];
            if (this.enemyAlive[n] != 0) {
                switch (this.enemyType[n]) {
                    case 0: {
                        drawSprite(graphics, this.enemyImage, this.enemyRects0[this.enemyFrame[n]], this.enemyX[n], this.enemyY[n], 0);
                        break;
                    }
                    case 1: {
                        drawSprite(graphics, this.enemy1Image, this.enemyRects1[this.enemyFrame[n]], this.enemyX[n], this.enemyY[n], 0);
                        break;
                    }
                    case 2: {
                        drawSprite(graphics, this.enemy2Image, this.enemyRects2[this.enemyFrame[n]], this.enemyX[n], this.enemyY[n], 0);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * The right panel is right-anchored at x 174 and the left one starts at x 2; timeLeft >> 4
     * turns the 1000-frame round into a countdown from 62.
     */
    private void paintHud(final Graphics graphics) {
        drawSprite(graphics, this.panelsImage, this.panelRects[0], 174, 1, 24);
        drawSprite(graphics, this.panelsImage, this.panelRects[1], 2, 1, 0);
        graphics.setFont(ShooterCanvas.smallFont);
        graphics.setColor(16776960);
        graphics.drawString("" + this.score, 13, 7, 20);
        graphics.drawString("" + (this.timeLeft >> 4), 158, 7, 20);
    }
    
    /**
     * Resolves the timed state 4 and then moves the hero 3 pixels per frame in moveDir while it is
     * inside 0..176.
     */
    private void updateHeroState() {
        if (this.heroState == 4) {
            if (this.heroStateTick < 2) {
                ++this.heroStateTick;
            }
            else {
                if (!this.stateLatched) {
                    this.setHeroState(0);
                }
                this.heroStateTick = 0;
            }
        }
        switch (this.moveDir) {
            case 1: {
                if (this.heroX > 0) {
                    this.heroX -= 3;
                    return;
                }
                break;
            }
            case 2: {
                if (this.heroX < 176) {
                    this.heroX += 3;
                }
                break;
            }
        }
    }
    
    /**
     * Starting from 128, 32 hits bring health to exactly 0, and the 33rd hit ends the game and
     * sets the level back to 0.
     */
    private void onHeroHit() {
        vibrate();
        if (this.health > 0) {
            this.health -= 4;
        }
        else {
            this.gameOver = true;
            this.hitSound.play();
            this.level = 0;
        }
    }
    
    /**
     * Fires from the hero at y 183 with an angle set by the aim. Example: gunOffset 60 gives tilt
     * -28 >> 2 = -7, rect index -1 becomes 4, dx = -(480 * 8 >> 10) = -3, and dy = 1001 * 8 >> 10
     * = 7, so the shot rises 7 pixels per frame while drifting 3 to the left.
     */
    private void fireShot() {
        this.shotX[0] = this.heroX;
        this.shotY[0] = 183;
        this.shotTilt[0] = this.gunOffset - 88 >> 2;
        this.shotRectIndex[0] = this.shotTilt[0] / 6;
        // Negative tilts -6 to -22 give -1 to -3, which are mapped to frames 4 to 6; tilts -1 to
        // -5 divide to 0 and use the straight frame.
        if (this.shotRectIndex[0] < 0) {
            this.shotRectIndex[0] = -1 * this.shotRectIndex[0] + 3;
        }
        if (this.shotTilt[0] >= 0) {
            this.shotDx[0] = ShooterCanvas.sinTable[this.shotTilt[0]] << 3 >> 10;
            this.shotDy[0] = ShooterCanvas.cosTable[3] << 3 >> 10;
        }
        else {
            this.shotDx[0] = -(ShooterCanvas.sinTable[Math.abs(this.shotTilt[0])] << 3 >> 10);
            this.shotDy[0] = ShooterCanvas.cosTable[3] << 3 >> 10;
        }
    }
    
    /**
     * The rise speed is the same for every shot (cos[3] scaled by 8); only the sideways speed
     * depends on the aim.
     */
    private void updateShot() {
        if (this.shotY[0] < 0) {
            this.fireShot();
        }
        this.shotX[0] += this.shotDx[0];
        this.shotY[0] -= this.shotDy[0];
    }
    
    private void paintShot(final Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        drawSprite(graphics, this.heroFireImage, this.shipRects[this.shotRectIndex[0]], this.shotX[0], this.shotY[0], 0);
    }
    
    /**
     * Anchor 33 puts the bottom centre of the pose at the given point; the other poses are drawn
     * at fixed positions rather than at heroX.
     */
    private void paintHeroSprite(final Graphics graphics) {
        switch (this.heroState) {
            case 0: {
                if (this.moveDir == 2) {
                    // Anchor 36 is left-bottom, and 31 is half the ship's 62-pixel width, so the
                    // flame starts at the ship's left edge; it is drawn only while moving right.
                    graphics.drawImage(this.heroEngineFireImage, this.heroX - 31, 202, 36);
                }
                drawSprite(graphics, this.heroImage, this.heroRects[this.heroState], this.heroX, 203, 33);
                return;
            }
            case 1: {
                drawSprite(graphics, this.heroImage, this.heroRects[this.heroState], 88, 215, 33);
                return;
            }
            case 4: {
                drawSprite(graphics, this.heroImage, this.heroRects[this.heroState], 92, 210, 33);
                return;
            }
        }
    }
    
    /**
     * Bar width is health / 2, centred under the hero; it turns red at 10 pixels or less, which
     * means health 21 or less.
     */
    private void paintHealthBar(final Graphics graphics) {
        final int width = this.health >> 1;
        if (width > 10) {
            graphics.setColor(65280);
        }
        else {
            graphics.setColor(16711680);
        }
        graphics.fillRect(this.heroX - (width >> 1), 204, width, 3);
        graphics.setColor(0);
        graphics.drawRect(this.heroX - (width >> 1), 204, width, 3);
    }
    
    /**
     * Only states 0, 1 and 4 are handled; entering state 1 stops the scroll and timer and centres
     * the aim.
     */
    private void setHeroState(final int n) {
        switch (n) {
            case 0: {
                this.scrolling = true;
                this.heroState = 0;
                break;
            }
            case 1: {
                this.scrolling = false;
                this.heroState = 1;
                this.gunOffset = 88;
                this.heroY = 88;
                break;
            }
            case 4: {
                this.heroState = 4;
                break;
            }
        }
    }
    
    /**
     * The ground moves 2 pixels per frame when idle, 1 when moving left and 4 when moving right.
     * Once the offset reaches -48 the buffer content is shifted left by 48 and the offset returns
     * to 0, which keeps the picture continuous.
     */
    private void updateScroll() {
        if (this.scrolling) {
            switch (this.moveDir) {
                case 0: {
                    this.scrollX -= 2;
                    break;
                }
                case 1: {
                    --this.scrollX;
                    break;
                }
                case 2: {
                    this.scrollX -= 4;
                    break;
                }
            }
        }
        if (this.scrollX <= -48) {
            this.redrawScrollBuffer();
            this.scrollX = 0;
        }
    }
    
    /**
     * Runs only while scrolling and before game over; once the counter hits 0, the round ends in
     * nextRound.
     */
    private void updateTimer() {
        if (this.timeLeft > 0) {
            --this.timeLeft;
        }
        else {
            this.nextRound();
        }
    }
    
    /**
     * Ends a round: the level goes up, the backdrop moves to the next of four, night is picked
     * with a 1 in 3 chance, the round is reset, every enemy is blown up, the ground is rebuilt and
     * the between-round scroll starts.
     */
    private void nextRound() {
        ++this.level;
        if (this.backdropIndex < 3) {
            ++this.backdropIndex;
        }
        else {
            this.backdropIndex = 0;
        }
        switch (this.backdropIndex) {
            case 0: {
                this.bgCurrent = this.bgFrame0;
                break;
            }
            case 1: {
                this.bgCurrent = this.bgFrame1;
                break;
            }
            case 2: {
                this.bgCurrent = this.bgFrame2;
                break;
            }
            case 3: {
                this.bgCurrent = this.bgFrame3;
                break;
            }
        }
        if (randomInt(0, 2) == 1) {
            this.nightBackdrop = true;
        }
        else {
            this.nightBackdrop = false;
        }
        // resetGame saves, so it has to come after level and backdropIndex change, so that the
        // record holds the new round.
        this.resetGame();
        // resetGame has just freed the five explosion slots, so only the first five of these
        // fifteen requests find a free slot.
        for (int i = 0; i < this.enemyX.length; ++i) {
            this.spawnExplosion(this.enemyX[i], this.enemyY[i]);
            this.spawnExplosion(this.enemyX[i] + 5, this.enemyY[i] + 5);
            this.spawnExplosion(this.enemyX[i] - 5, this.enemyY[i] - 5);
            this.enemyAlive[i] = 0;
        }
        this.buildScrollBuffer();
        this.levelCompleting = true;
    }
    
    /**
     * The extra scroll starts at 16 pixels per frame and falls by 1 every 8 ticks down to 1, so
     * over 128 ticks the ground moves 8 * (16 + 15 + ... + 1) = 1088 pixels.
     */
    private void updateLevelComplete() {
        if (this.levelCompleteTick < 128) {
            this.scrollX -= 16 - (this.levelCompleteTick >> 3);
            ++this.levelCompleteTick;
        }
        else {
            this.levelCompleting = false;
            this.levelCompleteTick = 0;
        }
    }
    
    /**
     * A new game also runs this scroll, with level 0, so its banner is skipped.
     */
    private void paintLevelComplete(final Graphics graphics) {
        if (this.level == 0) {
            return;
        }
        graphics.setFont(ShooterCanvas.largeFont);
        graphics.setColor(0);
        graphics.drawString("Level " + this.level + " completed!", 89, 103, 33);
        graphics.setColor(-1);
        graphics.drawString("Level " + this.level + " completed!", 88, 104, 33);
    }
    
    private void paintBackground(final Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        if (!this.nightBackdrop) {
            this.drawImageIfPresent(graphics, this.tmpBackDay, 0, 0, 0);
        }
        else {
            this.drawImageIfPresent(graphics, this.tmpBackNight, 0, 0, 0);
        }
        // The ground strip fills the lower half of the screen, from y 104.
        this.drawImageIfPresent(graphics, ShooterCanvas.scrollBuffer, this.scrollX, 104, 0);
        this.updateCloudTick();
        this.paintClouds(graphics);
    }
    
    /**
     * The clouds move one pixel left every third frame.
     */
    private void updateCloudTick() {
        if (this.cloudTick < 2) {
            ++this.cloudTick;
        }
        else {
            this.cloudTick = 0;
            --this.cloudX;
        }
    }
    
    /**
     * The cloud strip is anchored at its left-bottom on y 104 and repeats every 256 pixels: after
     * x passes -80 a second copy is drawn 256 pixels to the right, and at -256 the position resets
     * to 0, which lines up with that copy.
     */
    private void paintClouds(final Graphics graphics) {
        if (this.backdropIndex == 0) {
            if (this.cloudX > -80) {
                graphics.drawImage(this.backdropImage, this.cloudX, 104, 36);
            }
            else if (this.cloudX > -256) {
                graphics.drawImage(this.backdropImage, this.cloudX, 104, 36);
                graphics.drawImage(this.backdropImage, this.cloudX + 256, 104, 36);
            }
            else {
                this.cloudX = 0;
                graphics.drawImage(this.backdropImage, this.cloudX, 104, 36);
            }
        }
        else if (this.cloudX > -80) {
            graphics.drawImage(this.backdropImage1, this.cloudX, 104, 36);
        }
        else if (this.cloudX > -256) {
            graphics.drawImage(this.backdropImage1, this.cloudX, 104, 36);
            graphics.drawImage(this.backdropImage1, this.cloudX + 256, 104, 36);
        }
        else {
            this.cloudX = 0;
            graphics.drawImage(this.backdropImage1, this.cloudX, 104, 36);
        }
    }
    
    /**
     * Fills the buffer with 7 columns by 4 rows of 32-pixel tiles; the fourth row, at y 96, shows
     * only its top 8 pixels in the 104-pixel buffer. It records column 6 in sectionTiles and
     * resets altFrame, so the next shift starts with the first layout.
     */
    private void buildScrollBuffer() {
        this.altFrame = true;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 7; ++j) {
                // A 1 in 4 chance places a random tile from the 16; otherwise the plain tile 5 is
                // used.
                if (randomInt(0, 3) == 3) {
                    final int randomInt = randomInt(0, 15);
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[randomInt], j << 5, i << 5, 0);
                    if (j == 6) {
                        this.sectionTiles[i] = randomInt;
                    }
                }
                else {
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[5], j << 5, i << 5, 0);
                    if (j == 6) {
                        this.sectionTiles[i] = 5;
                    }
                }
            }
        }
    }
    
    /**
     * Each call shifts the content 48 pixels left, and because 48 is one and a half tiles the new
     * columns alternate between two layouts. Layout one draws full tiles at 176 and at 208, where
     * only 16 pixels fit. After the shift those sit at 128 and 160, so layout two redraws the
     * stored column 208 tiles whole at 160 and adds a new column at 192. After the next shift the
     * columns are aligned again for layout one.
     */
    private void redrawScrollBuffer() {
        // Draws the buffer onto its own graphics 48 pixels to the left; the rightmost 48 pixels
        // keep old content until the new columns cover them.
        ShooterCanvas.scrollGraphics.drawImage(ShooterCanvas.scrollBuffer, -48, 0, 0);
        if (this.altFrame) {
            for (int i = 0; i < 4; ++i) {
                if (randomInt(0, 3) == 3) {
                    final int randomInt = randomInt(0, 15);
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[randomInt], 176, i << 5, 0);
                }
                else {
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[5], 176, i << 5, 0);
                }
            }
            for (int j = 0; j < 4; ++j) {
                if (randomInt(0, 3) == 3) {
                    final int randomInt2 = randomInt(0, 15);
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[randomInt2], 208, j << 5, 0);
                    this.sectionTiles[j] = randomInt2;
                }
                else {
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[5], 208, j << 5, 0);
                    this.sectionTiles[j] = 5;
                }
            }
        }
        else {
            for (int k = 0; k < 4; ++k) {
                drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[this.sectionTiles[k]], 160, k << 5, 0);
            }
            for (int l = 0; l < 4; ++l) {
                if (randomInt(0, 3) == 3) {
                    final int randomInt3 = randomInt(0, 15);
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[randomInt3], 192, l << 5, 0);
                }
                else {
                    drawSprite(ShooterCanvas.scrollGraphics, this.bgCurrent, this.tileRects[5], 192, l << 5, 0);
                }
            }
        }
        this.altFrame = !this.altFrame;
    }
    
    /**
     * Keys are dropped until paintStage reaches 2, so a press cannot act on a screen that has not
     * been painted twice yet.
     */
    public final void keyPressed(final int n) {
        if (this.paintStage != 2) {
            return;
        }
        switch (this.mode) {
            case 0: {
                this.handleMenuKey(n);
                return;
            }
            case 1: {
                this.handleGameKey(n);
                break;
            }
        }
    }
    
    /**
     * -7, the key under the right soft label, leaves the game for the menu; -4/6 and -3/4 set the
     * move direction; the centre key and 2, 5 and 8 are swallowed.
     */
    private void handleGameKey(final int n) {
        switch (n) {
            case -7: {
                this.paintStage = 0;
                this.loadMenuImages();
                this.mode = 0;
                // Goes to name entry only when the game is over and the score beats the lowest of
                // the seven entries; otherwise the menu opens on whatever subScreen was last set.
                if (this.gameOver && this.score > ShooterCanvas.highscoreScores[6]) {
                    this.nameBuffer.setLength(0);
                    this.subScreen = 6;
                    break;
                }
                break;
            }
            case -5:
            case KEY_NUM5: {
                return;
            }
            case -4:
            case KEY_NUM6: {
                this.moveDir = 2;
                return;
            }
            case -3:
            case KEY_NUM4: {
                this.moveDir = 1;
                return;
            }
            case KEY_NUM2: {
                return;
            }
            case KEY_NUM8: {
                return;
            }
        }
    }
    
    /**
     * Name entry takes every key. Otherwise -7 (right label "Back") returns to the main menu, and
     * leaving Settings saves; -6 (left label "Change") and the left and right keys toggle sound in
     * Settings; the select key acts on the menu item; up and down scroll the help.
     */
    private void handleMenuKey(final int n) {
        if (this.subScreen == 6) {
            this.handleNameKey(n);
            return;
        }
        switch (n) {
            case -7: {
                switch (this.subScreen) {
                    case 4:
                    case 5:
                    case 2: {
                        this.subScreen = 1;
                        break;
                    }
                    case 3: {
                        this.saveGame();
                        this.subScreen = 1;
                        break;
                    }
                }
                return;
            }
            case -6: {
                switch (this.subScreen) {
                    case 3: {
                        SoundClip.toggle();
                        break;
                    }
                }
                return;
            }
            case -5:
            case KEY_NUM5: {
                this.gunSound.play();
                // Adding 6 - menuMax maps the shown index to one action numbering whether or not
                // Continue is listed. Example: without Continue, menuMax is 5, so "New Game" at
                // index 0 becomes case 1, the same case it has at index 1 when Continue is shown.
                switch (ShooterCanvas.menuIndex + (6 - ShooterCanvas.menuMax)) {
                    case 0: {
                        this.paintStage = 0;
                        this.loadGameImages();
                        // A continued game keeps the ground tiles of its backdrop set.
                        this.bgCurrent = new Image[] { this.bgFrame0, this.bgFrame1, this.bgFrame2, this.bgFrame3 }[this.backdropIndex];
                        this.buildScrollBuffer();
                        this.mode = 1;
                        break;
                    }
                    case 1: {
                        this.paintStage = 0;
                        this.loadGameImages();
                        // The ground is built from bgFrame0, which loadGameImages has just set,
                        // matching startNewGame's reset of backdropIndex to 0.
                        this.buildScrollBuffer();
                        this.startNewGame();
                        this.mode = 1;
                        break;
                    }
                    case 2: {
                        this.subScreen = 4;
                        break;
                    }
                    case 3: {
                        this.subScreen = 3;
                        break;
                    }
                    case 4: {
                        this.subScreen = 5;
                        break;
                    }
                    case 5: {
                        this.subScreen = 2;
                        break;
                    }
                    case 6: {
                        try {
                            this.midlet.destroyApp(true);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                }
                return;
            }
            case -4:
            case KEY_NUM6: {
                switch (this.subScreen) {
                    case 1: {
                        this.bonusSound.play();
                        // Moving past the last item wraps to the first, and moving left from the
                        // first wraps to menuMax.
                        if (ShooterCanvas.menuIndex < ShooterCanvas.menuMax) {
                            ++ShooterCanvas.menuIndex;
                            break;
                        }
                        ShooterCanvas.menuIndex = 0;
                        break;
                    }
                    case 3: {
                        SoundClip.toggle();
                        break;
                    }
                }
                return;
            }
            case -3:
            case KEY_NUM4: {
                switch (this.subScreen) {
                    case 1: {
                        this.bonusSound.play();
                        if (ShooterCanvas.menuIndex > 0) {
                            --ShooterCanvas.menuIndex;
                            break;
                        }
                        ShooterCanvas.menuIndex = ShooterCanvas.menuMax;
                        break;
                    }
                    case 3: {
                        SoundClip.toggle();
                        break;
                    }
                }
                return;
            }
            case -2:
            case KEY_NUM8: {
                switch (this.subScreen) {
                    case 5: {
                        this.helpDirection = 2;
                        break;
                    }
                }
                return;
            }
            case -1:
            case KEY_NUM2: {
                switch (this.subScreen) {
                    case 5: {
                        this.helpDirection = 1;
                        break;
                    }
                }
                return;
            }
        }
    }
    
    /**
     * Multi-tap: the first press of a digit makes its first letter pending, more presses of the
     * same digit cycle through its letters, and another digit commits the pending letter and
     * starts its own. Example: 2, 2, 3 commits "B" and leaves "D" pending. Key 0 has one letter
     * and commits a space at once when nothing is pending. Digits are ignored while 8 letters are
     * committed.
     */
    private void handleNameKey(final int n) {
        if (this.nameBuffer.length() < 8 && n >= KEY_NUM0 && n <= KEY_NUM9) {
            if (this.pendingKey == -1) {
                final int key = n - KEY_NUM0;
                final int length = ShooterCanvas.keypadLetters[key].length();
                if (length > 0) {
                    this.pendingKey = key;
                    this.pendingLetter = 0;
                    if (length == 1) {
                        this.commitPendingKey();
                    }
                }
                else {
                    this.commitPendingKey();
                }
                this.lastKeyTime = System.currentTimeMillis();
            }
            else {
                final int key = n - KEY_NUM0;
                final int length = ShooterCanvas.keypadLetters[key].length();
                if (key != this.pendingKey) {
                    this.commitPendingKey();
                    // a key without letters leaves nothing pending
                    this.pendingKey = length > 0 ? key : -1;
                    this.pendingLetter = -1;
                }
                if (length > 0) {
                    if (this.pendingLetter == length - 1) {
                        this.pendingLetter = 0;
                    }
                    else {
                        ++this.pendingLetter;
                    }
                }
                this.lastKeyTime = System.currentTimeMillis();
            }
        }
        // The delete keys remove the last committed letter and leave a pending letter in place; -7
        // commits the pending letter and stores the name.
        switch (n) {
            case -6:
            case -8: {
                if (this.nameBuffer.length() > 0) {
                    this.nameBuffer.deleteCharAt(this.nameBuffer.length() - 1);
                    break;
                }
                break;
            }
            case -7: {
                this.commitPendingKey();
                this.addHighscore(this.nameBuffer.toString());
                break;
            }
        }
    }
    
    /**
     * Takes the first row whose score is strictly lower, shifts the rows below it down by one and
     * drops the last. Example: a score of 150 with the default table lands below the existing 150,
     * at row 4. Nothing is written to the store here; the table is saved by the next saveGame
     * call, such as from resetGame or on leaving Settings.
     */
    public final void addHighscore(final String s) {
        for (int i = 0; i < 7; ++i) {
            if (this.score > ShooterCanvas.highscoreScores[i]) {
                this.newScoreRank = i;
                break;
            }
        }
        for (int j = 6; j > this.newScoreRank; --j) {
            ShooterCanvas.highscoreNames[j] = ShooterCanvas.highscoreNames[j - 1];
            ShooterCanvas.highscoreScores[j] = ShooterCanvas.highscoreScores[j - 1];
        }
        ShooterCanvas.highscoreNames[this.newScoreRank] = s;
        ShooterCanvas.highscoreScores[this.newScoreRank] = this.score;
        this.subScreen = 4;
    }
    
    
    /**
     * levelCompleting starts the fast between-round scroll as an intro; with level 0 it shows no
     * banner.
     */
    private void startNewGame() {
        this.health = 128;
        this.resetGame();
        this.gameOver = false;
        this.level = 0;
        this.backdropIndex = 0;
        this.heroState = 0;
        this.score = 0;
        this.nightBackdrop = false;
        this.newScoreRank = -1;
        this.levelCompleting = true;
    }
    
    /**
     * Restarts every enemy's grow timer, frees every enemy shot and explosion, refills the round
     * timer and saves the current state.
     */
    private void resetGame() {
        for (int i = 0; i < this.enemyX.length; ++i) {
            this.enemyAnimTimer[i] = 128;
        }
        for (int j = this.enemyShotX.length - 1; j >= 0; --j) {
            this.enemyShotX[j] = -100;
        }
        for (int k = this.explosionX.length - 1; k >= 0; --k) {
            this.explosionX[k] = -100;
        }
        this.timeLeft = 1000;
        this.saveGame();
    }
    
    public final void keyReleased(final int n) {
        switch (this.mode) {
            case 0: {
                this.handleMenuKeyUp(n);
                return;
            }
            case 1: {
                this.handleGameKeyUp(n);
                break;
            }
        }
    }
    
    /**
     * Releasing either direction key stops movement, even when the other direction key is still
     * held.
     */
    private void handleGameKeyUp(final int n) {
        switch (n) {
            case -4:
            case KEY_NUM6: {
                this.moveDir = 0;
                break;
            }
            case -3:
            case KEY_NUM4: {
                this.moveDir = 0;
                return;
            }
        }
    }
    
    /**
     * Releasing up or down stops the help scroll on the help screen.
     */
    private void handleMenuKeyUp(final int n) {
        switch (n) {
            case -2:
            case -1:
            case KEY_NUM2:
            case KEY_NUM8: {
                if (this.subScreen == 5) {
                    this.helpDirection = 0;
                    break;
                }
                break;
            }
        }
    }
    
    public final void keyRepeated(final int n) {
    }
    
    /**
     * Drops references to the game images, so the two sets are not held together, and loads the
     * splash and menu images.
     */
    public final void loadMenuImages() {
        this.bgCurrent = null;
        this.bgFrame0 = null;
        this.bgFrame1 = null;
        this.bgFrame2 = null;
        this.bgFrame3 = null;
        this.tmpBackDay = null;
        this.tmpBackNight = null;
        this.heroImage = null;
        this.panelsImage = null;
        this.enemyImage = null;
        this.enemy1Image = null;
        this.enemy2Image = null;
        this.enemyFireImage = null;
        this.fxImage = null;
        this.heroFireImage = null;
        this.heroEngineFireImage = null;
        this.backdropImage = null;
        this.backdropImage1 = null;
        this.logoImage = loadImage("/logo.png");
        this.gameLogoImage = loadImage("/gameLogo.png");
        this.currentImage = this.logoImage;
        this.menuImage = loadImage("/menu.png");
        this.menuBarImage = loadImage("/menuBar.png");
        this.arrowUpImage = loadImage("/arrow_up.png");
        this.arrowDownImage = loadImage("/arrow_down.png");
    }
    
    /**
     * The reverse of loadMenuImages; bgCurrent is set to the first ground sheet, and the Continue
     * action replaces it with the saved backdrop's sheet.
     */
    public final void loadGameImages() {
        this.logoImage = null;
        this.gameLogoImage = null;
        this.currentImage = null;
        this.menuImage = null;
        this.menuBarImage = null;
        this.arrowUpImage = null;
        this.arrowDownImage = null;
        this.bgFrame0 = loadImage("/back0.png");
        this.bgFrame1 = loadImage("/back1.png");
        this.bgFrame2 = loadImage("/back2.png");
        this.bgFrame3 = loadImage("/back3.png");
        this.bgCurrent = this.bgFrame0;
        this.tmpBackDay = loadImage("/tmpBack.png");
        this.tmpBackNight = loadImage("/tmpBack1.png");
        this.heroImage = loadImage("/hero.png");
        this.panelsImage = loadImage("/panels.png");
        this.enemyImage = loadImage("/enemy.png");
        this.enemy1Image = loadImage("/enemy1.png");
        this.enemy2Image = loadImage("/enemy2.png");
        this.enemyFireImage = loadImage("/enemyFire.png");
        this.fxImage = loadImage("/fx.png");
        this.heroFireImage = loadImage("/heroFire.png");
        this.heroEngineFireImage = loadImage("/heroEngineFire.png");
        this.backdropImage = loadImage("/fone.png");
        this.backdropImage1 = loadImage("/fone1.png");
    }
    
    /**
     * Returns null when the resource cannot be read; drawSprite and drawImageIfPresent skip a null
     * image.
     */
    public static final Image loadImage(final String path) {
        try {
            return Image.createImage(path);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Draws one frame of a sprite sheet: it clips to the frame's rectangle at the anchored
     * position and draws the whole sheet shifted so the frame lands in it. Example: heroRects[0]
     * (62 by 31) with anchor 33 at (88, 203) gives a clip from (57, 172), and the sheet is drawn
     * at (57, 172).
     */
    private static void drawSprite(final Graphics graphics, final Image image, final int[] rect, final int x, final int y, final int anchor) {
        if (image == null) {
            return;
        }
        // 224 wide rather than 176 so tiles can be drawn into the right-hand part of the scroll
        // buffer at x 176 and 208; the screen clip is restored at the end.
        graphics.setClip(0, 0, 224, 208);
        final int left = x + offsetX(rect[2], anchor);
        final int top = y + offsetY(rect[3], anchor);
        graphics.clipRect(left, top, rect[2], rect[3]);
        if ((graphics.getClipWidth() | graphics.getClipWidth()) > 0) {
            graphics.drawImage(image, left - rect[0], top - rect[1], 0);
        }
        graphics.setClip(0, 0, 176, 208);
    }
    
    /**
     * HCENTER shifts left by half the width and RIGHT by the whole width; other anchors leave x
     * unchanged.
     */
    private static int offsetX(final int width, final int anchor) {
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            return -(width >>> 1);
        }
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            return -width;
        }
        return 0;
    }
    
    /**
     * VCENTER shifts up by half the height and BOTTOM by the whole height; other anchors leave y
     * unchanged.
     */
    private static int offsetY(final int height, final int anchor) {
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            return -(height >>> 1);
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            return -height;
        }
        return 0;
    }
    
    /**
     * Inclusive on both ends; masking off the sign bit keeps the remainder non-negative. Example:
     * randomInt(0, 2) returns 0, 1 or 2.
     */
    public static final int randomInt(final int min, final int max) {
        return min + (ShooterCanvas.random.nextInt() & Integer.MAX_VALUE) % (max - min + 1);
    }
    
    /**
     * Deletes and recreates the store, so the single record it adds is record 1 of a new store,
     * the ID loadGame reads. The field order written here must match loadGame exactly. Failures
     * are printed and otherwise ignored.
     */
    public final void saveGame() {
        try {
            try {
                if (recordStoreExists("setWOW")) {
                    RecordStore.deleteRecordStore("setWOW");
                }
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            final RecordStore store = RecordStore.openRecordStore("setWOW", true);
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(50);
            final DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBoolean(SoundClip.getEnabled());
            dataOutputStream.writeInt(this.level);
            dataOutputStream.writeInt(this.score);
            dataOutputStream.writeInt(this.health);
            dataOutputStream.writeBoolean(ShooterCanvas.vibrationEnabled);
            dataOutputStream.writeInt(this.backdropIndex);
            for (int i = 0; i < 7; ++i) {
                dataOutputStream.writeUTF(ShooterCanvas.highscoreNames[i]);
                dataOutputStream.writeInt(ShooterCanvas.highscoreScores[i]);
            }
            store.addRecord(outputStream.toByteArray(), 0, outputStream.size());
            store.closeRecordStore();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Reads fields in the order saveGame writes them; if reading fails part way, the fields
     * already read keep their new values and the rest keep their old ones.
     */
    public final void loadGame() {
        RecordStore store = null;
        try {
            if (recordStoreExists("setWOW")) {
                store = RecordStore.openRecordStore("setWOW", false);
                final ByteArrayInputStream inputStream = new ByteArrayInputStream(store.getRecord(1));
                final DataInputStream dataInputStream = new DataInputStream(inputStream);
                SoundClip.setEnabled(dataInputStream.readBoolean());
                this.level = dataInputStream.readInt();
                this.score = dataInputStream.readInt();
                this.health = dataInputStream.readInt();
                ShooterCanvas.vibrationEnabled = dataInputStream.readBoolean();
                this.backdropIndex = dataInputStream.readInt();
                for (int i = 0; i < 7; ++i) {
                    ShooterCanvas.highscoreNames[i] = dataInputStream.readUTF();
                    ShooterCanvas.highscoreScores[i] = dataInputStream.readInt();
                }
                store.closeRecordStore();
            }
        }
        catch (Exception ex) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            }
            catch (RecordStoreException ex2) {}
            ex.printStackTrace();
        }
    }
    
    /**
     * Opening without create fails when the store does not exist, and any such exception is read
     * as "absent".
     */
    private static final boolean recordStoreExists(final String s) {
        try {
            RecordStore.openRecordStore(s, false).closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Bubble sort of an index array by the keys it points to, ascending; a pass with no swaps ends
     * early. indices must hold at least keys.length entries.
     */
    public final void sortIndices(final int[] keys, final int[] indices) {
        int length = keys.length;
        while (--length >= 0) {
            boolean swapped = false;
            for (int i = 0; i < length; ++i) {
                if (keys[indices[i]] > keys[indices[i + 1]]) {
                    final int swap = indices[i];
                    indices[i] = indices[i + 1];
                    indices[i + 1] = swap;
                    swapped = true;
                }
            }
            if (!swapped) {
                return;
            }
        }
    }
    
    /**
     * Vibrates for 100 ms when vibration is enabled; a device that refuses only gets its exception
     * printed.
     */
    public static final void vibrate() {
        if (!ShooterCanvas.vibrationEnabled) {
            return;
        }
        try {
            DeviceControl.startVibra(14, 100L);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void drawImageIfPresent(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }
    
    /**
     * Each frame this commits a pending letter after 500 ms without a key press, and then shows
     * the committed letters followed by the letter still pending.
     */
    public final void paintNameEntry(final Graphics graphics) {
        try {
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(this.menuImage, 0, 0, 0);
            this.drawTitle(graphics, "GAME OVER");
            if (this.gameOverMessage != null) {
                graphics.setFont(ShooterCanvas.smallFont);
                graphics.drawString(this.gameOverMessage, 88, 19, 17);
            }
            graphics.setColor(16711680);
            graphics.setFont(ShooterCanvas.boldFont);
            graphics.drawString("Enter your name:", 88, 51, 17);
            graphics.setColor(0);
            graphics.fillRect(15, 81, 146, 20);
            graphics.setFont(ShooterCanvas.boldFont);
            try {
                if (this.pendingKey != -1 && System.currentTimeMillis() - this.lastKeyTime > 500L) {
                    this.commitPendingKey();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.displayName.setLength(0);
            this.displayName.append((Object) this.nameBuffer);
            try {
                if (this.pendingKey != -1) {
                    this.displayName.append(ShooterCanvas.keypadLetters[this.pendingKey].charAt(this.pendingLetter));
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            graphics.setColor(16777215);
            graphics.drawString(this.displayName.toString(), 18, 86, 0);
            this.drawTitle(graphics, "GAME OVER");
            this.drawSoftKeys(graphics, "DELETE", "DONE");
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Appends the pending letter unless 8 letters are already committed; in both cases nothing
     * stays pending.
     */
    private void commitPendingKey() {
        if (this.pendingKey != -1) {
            if (this.nameBuffer.length() < 8) {
                this.nameBuffer.append(ShooterCanvas.keypadLetters[this.pendingKey].charAt(this.pendingLetter));
            }
            this.pendingKey = -1;
        }
    }
    
    static {
        // The scroll buffer is a mutable image, so scrollGraphics can draw tiles into it and shift
        // it onto itself.
        ShooterCanvas.scrollBuffer = Image.createImage(224, 104);
        ShooterCanvas.scrollGraphics = ShooterCanvas.scrollBuffer.getGraphics();
        ShooterCanvas.transitionState = 0;
        ShooterCanvas.transitionStart = 0L;
        ShooterCanvas.vibrationEnabled = true;
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Default table of seven rows, sorted from high to low scores, which addHighscore relies
        // on; loadGame replaces it when a save exists.
        ShooterCanvas.highscoreNames = new String[] { "Alex", "Max", "Cindy", "Jack", "Irzya", "Den", "-" };
        ShooterCanvas.highscoreScores = new int[] { 1000, 600, 300, 150, 50, 25, 0 };
        random = new Random(System.currentTimeMillis());
        // Indexed by digit: 0 gives a space, 1 has no letters, and 2 to 9 follow the usual phone
        // keypad letters.
        keypadLetters = new String[] { " ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
    }
}
