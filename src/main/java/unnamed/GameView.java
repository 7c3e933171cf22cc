package unnamed;

import com.veldator.solitary.SolitaryMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Scene {
    public static int columnGap;
    public static int faceDownStep;
    public static int faceUpStep;
    
    public static final int[][] slotCoords;
    public static final int panelX;
    public static final int leftButtonX;
    public static final int rightButtonX;
    
    public static String secondLine;
    public static String footerLine;
    public static int bankChange;
    
    public static int panelTop;
    
    static {
        columnGap = 1;
        faceDownStep = 4;
        faceUpStep = 8;
        slotCoords = new int[][]{{76, 12}, {100, 12}, {124, 12}, {148, 12}};
        panelX = (ScreenConfig.screenWidth - 160) / 2;
        leftButtonX = GameView.panelX;
        rightButtonX = GameView.panelX + 80;
        secondLine = "";
        footerLine = "";
        bankChange = 0;
        panelTop = 0;
        
        new CardSprite(38, ScreenConfig.screenHeight);
        new CardSprite(116, ScreenConfig.screenHeight);
    }
    
    private static SolitaryMIDlet midlet;
    private static SolitaireTable gameState;
    
    private MultiTapKeys inputQueue;
    public boolean running;
    private boolean inputEnabled;
    public static boolean animating;
    public static long animStart;
    private TextRenderer greenText;
    private TextRenderer yellowText;
    public static String headline;
    
    public GameView(final SolitaryMIDlet midlet) {
        this.running = false;
        this.inputEnabled = false;
        GameView.gameState = SolitaryMIDlet.table;
        GameView.midlet = midlet;
        this.inputQueue = SolitaryMIDlet.gameKeys;
        this.yellowText = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), -256);
        this.greenText = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), -13382656);
        this.startLoop();
    }
    
    public final void startLoop() {
        this.running = true;
    }
    
    public final void render(final Graphics graphics) {
        if (!this.running) {
            this.drawLoading(graphics);
            return;
        }
        drawBackground(graphics);
        clipToScreen(graphics);
        if (SolitaryMIDlet.casinoMode == 1 && GameView.gameState.stockTop < 0 && GameView.gameState.drawCount - GameView.gameState.passes == 0) {
            graphics.setColor(-65536);
            graphics.drawLine(10, 16, 24, 37);
            graphics.drawLine(11, 16, 25, 37);
            graphics.drawLine(10, 37, 24, 16);
            graphics.drawLine(11, 37, 25, 16);
        }
        GameView.gameState.drawTableau(graphics);
        GameView.gameState.drawDrawPile(graphics);
        GameView.gameState.drawWasteFan(graphics);
        GameView.gameState.drawFoundations(graphics);
        GameView.gameState.drawMovingCards(graphics);
        GameView.gameState.draw(graphics);
        if (SolitaryMIDlet.casinoMode == 1) {
            this.drawScore(graphics);
        }
        if (SolitaireTable.panelShown) {
            drawPanel(graphics);
        }
    }
    
    public static final void drawBackground(final Graphics graphics) {
        graphics.drawImage(SolitaryMIDlet.backgroundImage.image, 0, 0, 0);
        clipToScreen(graphics);
        SolitaryMIDlet.menuImage.drawFrame(graphics, 5);
        clipToScreen(graphics);
        SolitaryMIDlet.menuImage.drawFrame(graphics, 3);
    }
    
    public static final void startPanel() {
        GameView.animStart = SolitaireTable.clock;
        GameView.animating = true;
        SolitaireTable.panelShown = true;
        GameView.panelTop = 190;
    }
    
    public final void updatePanel() {
        if (GameView.panelTop > 40) {
            GameView.panelTop = (int)(190L - 150L * (SolitaireTable.clock - GameView.animStart) / 4000L);
            return;
        }
        GameView.panelTop = 40;
        GameView.animating = false;
    }
    
    public final void drawPanel(final Graphics graphics) {
        graphics.setClip(GameView.panelX - 2, GameView.panelTop, 164, ScreenConfig.screenHeight - GameView.panelTop);
        graphics.setColor(-16777216);
        graphics.fillRoundRect(GameView.panelX, 40, 160, 150, 3, 3);
        graphics.drawImage(SolitaryMIDlet.leftAdorn.image, GameView.leftButtonX, 185, 0);
        graphics.drawImage(SolitaryMIDlet.rightAdorn.image, GameView.rightButtonX, 185, 0);
        if (SolitaryMIDlet.casinoMode == 1) {
            this.greenText.drawText(GameView.headline, graphics, GameView.panelX, 51, 160, 2);
            this.yellowText.drawText(GameView.secondLine, graphics, GameView.panelX, 81, 160, 2);
            this.yellowText.drawText(new StringBuffer().append(ResourceUtil.strings[28]).append(SolitaryMIDlet.gamesPlayed).toString(), graphics, GameView.panelX, 111, 160, 2);
        }
        else {
            this.greenText.drawText(GameView.headline, graphics, GameView.panelX, 81, 160, 2);
        }
        this.yellowText.drawText(GameView.footerLine, graphics, GameView.panelX, 141, 160, 2);
        this.yellowText.drawText(ResourceUtil.strings[21], graphics, 28, 171, 120, 0);
        this.yellowText.drawText(ResourceUtil.strings[20], graphics, 28, 171, 120, 3);
        clipToScreen(graphics);
        graphics.drawImage(SolitaryMIDlet.rightAdorn.image, GameView.leftButtonX, GameView.panelTop - SolitaryMIDlet.rightAdorn.getHeight() / 2, 0);
        graphics.drawImage(SolitaryMIDlet.leftAdorn.image, GameView.rightButtonX, GameView.panelTop - SolitaryMIDlet.rightAdorn.getHeight() / 2, 0);
    }
    
    private void drawLoading(final Graphics graphics) {
        clipToScreen(graphics);
        new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 268431360).drawText(ResourceUtil.strings[0], graphics, 0, ScreenConfig.screenHeight - 15, ScreenConfig.screenWidth, 2);
    }
    
    public final void drawScore(final Graphics graphics) {
        clipToScreen(graphics);
        this.yellowText.drawText(String.valueOf(SolitaryMIDlet.bank), graphics, 59, 196, 61, 2);
    }
    
    public static final void updateLabels() {
       if (SolitaryMIDlet.casinoMode == 1) {
            GameView.bankChange = SolitaryMIDlet.bank - SolitaireTable.startBank;
            if (SolitaryMIDlet.bank > SolitaireTable.startBank) {
                GameView.secondLine = new StringBuffer().append(ResourceUtil.strings[31]).append(GameView.bankChange).toString();
            }
            else {
                GameView.secondLine = new StringBuffer().append(ResourceUtil.strings[32]).append(-1 * GameView.bankChange).toString();
            }
            if (SolitaireTable.phase == 15) {
                GameView.headline = ResourceUtil.strings[29];
            }
            else if (SolitaryMIDlet.bank < 0) {
                GameView.headline = ResourceUtil.strings[34];
            }
            else {
                GameView.headline = ResourceUtil.strings[30];
            }
            if (SolitaryMIDlet.bank < 0) {
                GameView.footerLine = ResourceUtil.strings[33];
            }
            else {
                GameView.footerLine = ResourceUtil.strings[15];
            }
            if (GameView.headline == ResourceUtil.strings[34]) {
                GameView.secondLine = new StringBuffer().append(ResourceUtil.strings[73]).append(SolitaryMIDlet.maxBank).toString();
            }
        }
        else {
            if (SolitaireTable.phase == 15) {
                GameView.headline = ResourceUtil.strings[29];
            }
            else {
                GameView.headline = ResourceUtil.strings[30];
            }
            GameView.footerLine = ResourceUtil.strings[15];
        }
    }
    
    public final void onKeyPressed(final int keyCode) {
        if (this.inputEnabled) {
            this.inputQueue.pressKey(keyCode);
        }
    }
    
    private void processKeys() {
        while (this.inputQueue.hasKeys()) {
            final char takeKey = this.inputQueue.takeKey();
            if (SolitaireTable.panelShown) {
                if (takeKey == '\u0001') {
                    SolitaryMIDlet.nextMenu = 2;
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                    this.running = false;
                    continue;
                }
                if (takeKey != '\0') {
                    continue;
                }
                if (SolitaryMIDlet.bank < 0 && SolitaryMIDlet.casinoMode == 1) {
                    MenuScreen.startNewBank();
                    SolitaireTable.panelShown = false;
                    this.running = false;
                }
                GameView.gameState.newGame();
            }
            else {
                if (takeKey == '\u0001') {
                    SolitaryMIDlet.nextMenu = 3;
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                    SolitaireTable.pauseGame(System.currentTimeMillis());
                    this.running = false;
                    GameView.midlet.wakeUp();
                    continue;
                }
                if (takeKey == '3') {
                    GameView.gameState.autoMoveToFoundation();
                    continue;
                }
                GameView.gameState.onKey(takeKey);
            }
        }
    }
    
    public final void runLoop() {
        this.running = true;
        this.inputQueue.clearKeys();
        this.inputEnabled = true;
        while (this.running) {
            GameView.gameState.setClock(System.currentTimeMillis());
            this.processKeys();
            GameView.gameState.update();
            if (GameView.animating) {
                this.updatePanel();
            }
            this.requestRepaint();
            Scene.canvas.serviceRepaints();
            try { Thread.sleep(10); } catch (InterruptedException ex) {}
        }
    }
}
