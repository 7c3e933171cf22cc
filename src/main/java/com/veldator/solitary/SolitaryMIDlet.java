/*
 * Runs the game as a MIDlet whose own thread loops on the static state field, showing one scene
 * per pass. Each scene's runLoop, run or runScroll call blocks, and the loop then reads state
 * again to pick the next scene. The statics hold the images, options and statistics that other
 * classes read directly; CardSprite, for example, takes its flip animations and card images from
 * here. So loadGameImages must run before any card sprite is built or drawn. Options and
 * statistics are kept as '#'-separated text records through ResourceUtil: options are read and
 * written by loadOptions and saveOptions, statistics by loadGameData and saveGameData.
 */
package com.veldator.solitary;

import javax.microedition.lcdui.Display;

import unnamed.Animation;
import unnamed.BackgroundScene;
import unnamed.ColorFader;
import unnamed.GameMidlet;
import unnamed.GameView;
import unnamed.HelpScene;
import unnamed.ImageHolder;
import unnamed.LineReader;
import unnamed.MenuScreen;
import unnamed.MultiTapKeys;
import unnamed.ResourceLoader;
import unnamed.ResourceUtil;
import unnamed.Scene;
import unnamed.SolitaireTable;
import unnamed.SplashScreen;

public class SolitaryMIDlet extends GameMidlet implements Runnable {
	
	public static final int STATE_SPLASH = 0;
	public static final int STATE_MENU = 1;
	public static final int STATE_GAME = 3;
	public static final int STATE_CREDITS = 4;
	public static final int STATE_HELP = 5;
	public static final int STATE_QUIT = 6;
	public static final int STATE_RESUME = 7;
	public static final int STATE_EXIT = 100;

	/**
	 * menuType is handed to MenuScreen. The splash case shows the menu once in MENU_LOADING before
	 * initResources, then again in MENU_TITLE after it.
	 */
	private static final int MENU_LOADING = 0;
	private static final int MENU_TITLE = 1;

	private Display display;
	/**
	 * run re-reads this on every pass; the credits, help and quit cases rewrite it themselves, and
	 * STATE_EXIT ends the loop.
	 */
	public static int state = STATE_SPLASH;
	public static int helpPage;
	private static int menuType = MENU_TITLE;
	/**
	 * STATE_MENU copies nextMenu into menuType, so setting nextMenu before switching to STATE_MENU
	 * picks which menu opens.
	 */
	public static int nextMenu = MENU_TITLE;
	public static int previousMenu = MENU_TITLE;

	public static Animation menuImage;
	public static Animation blackCardFlip;
	public static Animation redCardFlip;
	public static Animation[] cardImages;
	public static Animation handCursor;
	public static ImageHolder cardBackImage;
	public static ImageHolder backgroundImage;
	public static ImageHolder titleImage;
	public static ImageHolder menuBackground;
	public static ImageHolder leftAdorn, rightAdorn;
	public ImageHolder menuCursor;
	public static ColorFader gradient;
	public static MultiTapKeys gameKeys;
	/**
	 * Set once the matching images are loaded, so repeated menu or game entries reuse them instead
	 * of loading again.
	 */
	public boolean menuLoaded = false;
	public boolean gameImagesLoaded = false;
	private boolean wakeRequested = false;
	public static SolitaireTable table;

	private static final int DEFAULT_DRAW_COUNT = 3;

	private static final int DEFAULT_MAX_BANK = 100;

	private static final char DATA_DELIMITER = '#';

	private static final String OPTIONS_RECORD_ID = "options";
	private static final String GAME_DATA_RECORD_ID = "gameData";

	/**
	 * saveGameData writes statistics only when this is 1.
	 */
	public static int casinoMode = 1;

	public static int drawCount = DEFAULT_DRAW_COUNT;

	// esto son los statics que tenemos del juego para saber cuantas se han ganado y la maxima puntuacion y todo eso
	public static int bank = 0;
	public static int gamesPlayed = 0;
	public static int mostGamesPlayed = 0;
	public static int bestBank = 0;
	public static int maxBank = DEFAULT_MAX_BANK;

	public static boolean autoMove = true;

	// ----------------------------
	// MIDLET METHODS
	// ----------------------------

	public SolitaryMIDlet() {
		// The constructor only puts a BackgroundScene on the shared canvas; everything else is
		// loaded later on the game thread.
		display = Display.getDisplay(this);
		Scene.setScene(new BackgroundScene());
		display.setCurrent(Scene.canvas);	
	}

	/**
	 * Called once, from the splash case, between the loading menu and the title menu, so options
	 * and statistics are in place before the title menu appears.
	 */
	private void initResources() {
		gameKeys = new MultiTapKeys(MultiTapKeys.DIGIT_KEYS);
		gradient = new ColorFader(0xFF66FFFF, 0xFF0099FF);
		gradient.period = 2000;
		menuImage = new Animation("menu.png");
		menuImage.useButtonSet();
		ResourceLoader.getInstance();
		leftAdorn = ResourceLoader.getInstance().loadImage("adornodcha.png");
		rightAdorn = ResourceLoader.getInstance().loadImage("adornoizq.png");
		loadOptions();
		loadGameData();
	}

	
	
	
	
	// --------------
	// RECORD METHODS
	// --------------

	/**
	 * Load game statistics data.
	 */
	public static final void loadGameData() {
		// Record layout is gamesPlayed#bank#mostGamesPlayed#bestBank#maxBank, e.g.
		// "12#5#840#95#100". If a field fails to parse, the fields before it keep their new values
		// and the rest keep their old ones.
		String gameData = ResourceUtil.loadRecord(GAME_DATA_RECORD_ID);
		if (gameData != null && gameData != "") {
			LineReader st = new LineReader(gameData, DATA_DELIMITER);
			try {
				gamesPlayed = Integer.parseInt(st.next());
				bank = Integer.parseInt(st.next());
				mostGamesPlayed = Integer.parseInt(st.next());
				bestBank = Integer.parseInt(st.next());
				maxBank = Integer.parseInt(st.next());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Save game statistics data.
	 */
	public static final void saveGameData() {
		// Statistics are written only while casinoMode is 1.
		if (casinoMode == 1) {
			StringBuffer sb = new StringBuffer();
			sb.append(gamesPlayed).append(DATA_DELIMITER);
			sb.append(bank).append(DATA_DELIMITER);
			sb.append(mostGamesPlayed).append(DATA_DELIMITER);
			sb.append(bestBank).append(DATA_DELIMITER);
			sb.append(maxBank);
			// Field order must match the parse order in loadGameData, or values land in the wrong
			// statistics.
			ResourceUtil.saveRecord(GAME_DATA_RECORD_ID,
					sb.toString());
		}
	}

	/**
	 * Load options.
	 */
	public static final void loadOptions() {
		// A first field of "A" turns sound on and any other value turns it off. The second field
		// is drawCount. If parsing fails, fields already read stay set.
		String options = ResourceUtil.loadRecord(OPTIONS_RECORD_ID);
		if (options != null && options != "") {
			LineReader st = new LineReader(options, DATA_DELIMITER);
			try {
				// Only the exact string "A" sets autoMove true; saveOptions writes "A" or "N".
				if (st.next().equals("A")) {
					autoMove = true;
				} else {
					autoMove = false;
				}
				drawCount = Integer.parseInt(st.next());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Save options.
	 */
	public static final void saveOptions() {
		StringBuffer sb = new StringBuffer();
		if (autoMove) {
			sb.append("A");
		} else {
			sb.append("N");
		}
		sb.append(DATA_DELIMITER);
		// A delimiter is also written after drawCount, for example "A#3#", and loadOptions reads
		// only the first two fields.
		sb.append(drawCount).append(DATA_DELIMITER);
		ResourceUtil.saveRecord(OPTIONS_RECORD_ID,
				sb.toString());
	}

	// --------------
	// GAME LOGIC
	// --------------

	public final void loadGameImages() {
		if (!gameImagesLoaded) {
			backgroundImage = ResourceLoader.getInstance().loadImage("fondo.png");
			// Indexed by suit 0 to 3; CardSprite selects the sheet with its cardSuit.
			cardImages = new Animation[4];
			cardImages[0] = new Animation("corazones.png");
			cardImages[0].useCountdownSet();
			cardImages[1] = new Animation("picas.png");
			cardImages[1].useCountdownSet();
			cardImages[2] = new Animation("rombos.png");
			cardImages[2].useCountdownSet();
			cardImages[3] = new Animation("treboles.png");
			cardImages[3].useCountdownSet();
			cardBackImage = ResourceLoader.getInstance().loadImage("carta_reves.png");
			blackCardFlip = new Animation("girocartanegra.png");
			blackCardFlip.useSmallSet();
			redCardFlip = new Animation("girocartaroja.png");
			redCardFlip.useSmallSet();
			handCursor = new Animation("hand_cursor.png");
			handCursor.useSingleFrame();
			gameImagesLoaded = true;
		}
	}

	// --------------
	// MENU LOGIC
	// --------------

	public final void loadMenuImages() {
		if (!menuLoaded) {
			// The title image is loaded only for these two menu types, and only on the first load,
			// since menuLoaded then blocks any reload.
			if (menuType == MENU_LOADING || menuType == MENU_TITLE) {					
				titleImage = ResourceLoader.getInstance().loadImage("portada_inicio.png");
			}
			menuBackground = ResourceLoader.getInstance().loadImage("fondomenu.png");
			menuCursor = ResourceLoader.getInstance().loadImage("cursormenu.png");
			ResourceLoader.getInstance().loadImage("logo.png");
			menuLoaded = true;
		}
	}

	private void startGame(boolean resume) {
		Scene.setScene(Scene.background);
		loadGameImages();
		// A fresh table is dealt for a new game, or for a resume with no table yet; for example,
		// resuming with table null deals a new game and then still calls resumeGame.
		if (table == null || !resume) {
			table = new SolitaireTable();
			table.newGame();
		}
		if (resume) {
			SolitaireTable.resumeGame(System.currentTimeMillis());
		}
		GameView view;
		// runLoop blocks until the view finishes; run then acts on whatever state has been set by
		// then.
		Scene.setScene(view = new GameView(this));
		view.runLoop();
	}

	private void showMenu() {
		loadMenuImages();
		MenuScreen menu;
		Scene.setScene(menu = new MenuScreen(this, menuType));
		menu.runLoop();
	}

	private void showCredits() {
		Scene.setScene(Scene.background);
		loadMenuImages();
		HelpScene help;
		(help = new HelpScene(this, true)).loadCredits();
		Scene.setScene(help);
		help.runScroll();
	}
	
	private void showHelp() {
		Scene.setScene(Scene.background);
		loadMenuImages();
		HelpScene help;
		(help = new HelpScene(this, false)).loadInstructions();
		Scene.setScene(help);
		help.runScroll();
	}

	// --------------
	// LAUNCHER LOGIC
	// --------------

	/**
	 * The game thread starts here, not in the constructor: the emulator makes this MIDlet
	 * current, and its resources readable, only when it starts the app.
	 */
	public final void startApp() {
		if (gameThread == null) {
			gameThread = new Thread(this);
			gameThread.start();   //start MIDlet!
		}
	}

	public final void pauseApp() {}

	public final void destroyApp(boolean unconditional) {}

	private void quit() {
		this.notifyDestroyed();
	}

	public Thread gameThread;

	/**
	 * Holds this object's monitor for the whole loop, which is the same monitor notifyThread uses.
	 */
	public final synchronized void run() {
		while (state != STATE_EXIT) {
			switch (state) {
			case STATE_SPLASH:
				SplashScreen splash;
				Scene.setScene(splash = new SplashScreen());
				splash.run();
				ResourceLoader.getInstance();
				ResourceUtil.loadStrings("lang.dat");
				ResourceLoader.getInstance();
				// The menu is shown in loading mode while initResources has not yet run, then
				// shown again as the title menu.
				menuType = MENU_LOADING;
				showMenu();
				initResources();
				menuType = MENU_TITLE;
				showMenu();
				break;						
			case STATE_MENU:
				// Any menuType other than nextMenu is saved in previousMenu before being
				// replaced.
				if (menuType != nextMenu) {
					previousMenu = menuType;
					menuType = nextMenu;
				}
				showMenu(); 
				break;
			case STATE_GAME:
				startGame(false);
				break;
			case STATE_CREDITS:
				showCredits();
				// Credits and help always fall back to the menu once their scroll returns.
				state = STATE_MENU;
				break;	
			case STATE_HELP:
				showHelp();
				state = STATE_MENU;
				break;	
			case STATE_QUIT:
				// Quitting takes one more pass: the loop sees STATE_EXIT and then calls quit.
				state = STATE_EXIT;
				break;	
			case STATE_RESUME:
				startGame(true);
				break;
			}
		} 	
		quit();
	}

	public final void wakeUp() {
		// Notifies only when wakeRequested is true.
		if (wakeRequested) {
			this.notifyThread();
		}
	}

	/**
	 * notify needs this object's monitor, which synchronized provides.
	 */
	private synchronized void notifyThread() {
		this.notify();
	}
}
