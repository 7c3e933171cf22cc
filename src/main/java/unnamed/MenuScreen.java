package unnamed;

import com.veldator.solitary.SolitaryMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Scene {
    private int maxSwing;
    public static final int itemWidth;
    public Vector itemLabels;
    public Vector itemValues;
    public long[] itemTimes;
    public long lastItemTime;
    public boolean[] itemFlashing;
    public int[] itemTextEnds;
    public boolean blinkOn;
    public MultiTapKeys input;
    public int selected;
    private boolean showLogo;
    private boolean active;
    public TextRenderer highlightFont;
    public TextRenderer normalFont;
    public TextRenderer alertFont;
    public SolitaryMIDlet midlet;
    public static int menuType;
    public int firstToggleIndex;
    public int secondToggleIndex;
    public long lastMoveTime;
    public boolean swingDown;
    public int swingOffset;
    
    static {
        itemWidth = ScreenConfig.screenWidth - 80;
    }
    
    public MenuScreen(final SolitaryMIDlet midlet, final int menuType) {
        this.maxSwing = 2;
        this.showLogo = false;
        this.active = false;
        this.swingDown = true;
        this.swingOffset = 0;
        this.midlet = midlet;
        MenuScreen.menuType = menuType;
        if (menuType == 5 || menuType == 4 || menuType == 6) {
            this.showLogo = true;
        }
        this.alertFont = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -3407872);
        this.normalFont = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -3355393);
        this.highlightFont = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -256);
        this.blinkOn = false;
        this.reset();
        this.buildMenu(menuType);
        this.active = true;
        this.itemFlashing = new boolean[this.itemLabels.size()];
        this.itemTextEnds = new int[this.itemLabels.size()];
        this.itemTimes = new long[this.itemLabels.size()];
        this.lastItemTime = System.currentTimeMillis();
        long itemTime = this.lastItemTime;
        for (int i = 0; i < this.itemFlashing.length; ++i) {
            this.itemFlashing[i] = false;
            this.itemTimes[i] = itemTime;
            itemTime += 200L;
        }
    }
    
    public final void buildMenu(final int menuType) {
        if (menuType == 2) {
            this.addItem(ResourceUtil.strings[4]);
            this.addItem(ResourceUtil.strings[3]);
            this.addItem(ResourceUtil.strings[6]);
            this.addItem(ResourceUtil.strings[5]);
            this.addItem(ResourceUtil.strings[8]);
        }
        else if (menuType == 5) {
            this.addItem(ResourceUtil.strings[16]);
            this.addItem(ResourceUtil.strings[17]);
        }
        else if (menuType == 4) {
            this.addDrawItem();
            this.addAutoMoveItem();
            this.addItem(ResourceUtil.strings[7]);
            this.addItem(ResourceUtil.strings[9]);
        }
        else if (menuType == 3) {
            this.addItem(ResourceUtil.strings[13]);
            this.addItem(ResourceUtil.strings[14]);
            this.addAutoMoveItem();
            this.addItem(ResourceUtil.strings[5]);
        }
        else if (menuType == 6) {
            this.addItem(ResourceUtil.strings[4]);
            this.addItem(ResourceUtil.strings[3]);
            this.addItem(ResourceUtil.strings[24]);
        }
    }
    
    public final void reset() {
        this.selected = 0;
        this.blinkOn = false;
        this.itemLabels = new Vector();
        this.itemValues = new Vector();
        this.input = new MultiTapKeys(MultiTapKeys.DIGIT_KEYS);
    }
    
    public final int addItem(final String label) {
        return this.addItem(label, label);
    }
    
    public final int addItem(final String label, final String value) {
        this.itemLabels.addElement(label);
        this.itemValues.addElement(value);
        return this.itemLabels.size() - 1;
    }
    
    public final void addDrawItem() {
        String s;
        if (SolitaryMIDlet.drawCount == 1) {
            s = ResourceUtil.strings[18];
        }
        else {
            s = ResourceUtil.strings[19];
        }
        this.firstToggleIndex = this.addItem(s);
    }
    
    public final void toggleDraw() {
        String s;
        if (SolitaryMIDlet.drawCount == 1) {
            SolitaryMIDlet.drawCount = 3;
            s = ResourceUtil.strings[19];
        }
        else {
            SolitaryMIDlet.drawCount = 1;
            s = ResourceUtil.strings[18];
        }
        this.itemLabels.setElementAt(s, this.firstToggleIndex);
        this.itemValues.setElementAt(s, this.firstToggleIndex);
        this.itemFlashing[this.firstToggleIndex] = true;
        this.itemTimes[this.firstToggleIndex] = System.currentTimeMillis();
    }
    
    public final void addAutoMoveItem() {
        String s;
        if (SolitaryMIDlet.autoMove) {
            s = new StringBuffer().append(ResourceUtil.strings[23]).append(ResourceUtil.strings[21]).toString();
        }
        else {
            s = new StringBuffer().append(ResourceUtil.strings[23]).append(ResourceUtil.strings[20]).toString();
        }
        this.secondToggleIndex = this.addItem(s);
    }
    
    public final void toggleAutoMove() {
        String s;
        if (SolitaryMIDlet.autoMove) {
            SolitaryMIDlet.autoMove = false;
            s = new StringBuffer().append(ResourceUtil.strings[23]).append(ResourceUtil.strings[20]).toString();
        }
        else {
            SolitaryMIDlet.autoMove = true;
            s = new StringBuffer().append(ResourceUtil.strings[23]).append(ResourceUtil.strings[21]).toString();
        }
        this.itemLabels.setElementAt(s, this.secondToggleIndex);
        this.itemValues.setElementAt(s, this.secondToggleIndex);
        this.itemFlashing[this.secondToggleIndex] = true;
        this.itemTimes[this.secondToggleIndex] = System.currentTimeMillis();
    }
    
    public final void render(final Graphics graphics) {
        if (!this.active) {
            this.drawLoading(graphics);
            return;
        }
        if (MenuScreen.menuType == 7) {
            this.paintRecords(graphics);
            return;
        }
        if (MenuScreen.menuType == 0 || MenuScreen.menuType == 1) {
            this.drawIntro(graphics);
            return;
        }
        int index = 0;
        int y = 55;
        this.blinkOn = drawBackdrop(!this.blinkOn, graphics, this.showLogo);
        final Enumeration labels = this.itemLabels.elements();
        final Enumeration values = this.itemValues.elements();
        final long now = System.currentTimeMillis();
        clipToScreen(graphics);
        while (labels.hasMoreElements()) {
            final String label = (String)labels.nextElement();
            final String value = (String)values.nextElement();
            TextRenderer textRenderer = this.normalFont;
            String text = label;
            if (index == this.selected) {
                textRenderer = this.highlightFont;
                text = value;
            }
            int slide = -100;
            if (this.itemFlashing[index]) {
                if (now > this.itemTimes[index]) {
                    slide = -100 + (int)((now - this.itemTimes[index]) * 300L) / 1000;
                    if (slide > 0) {
                        slide = 0;
                        this.itemFlashing[index] = false;
                    }
                }
            }
            else {
                slide = 0;
            }
            if (this.itemFlashing[index]) {
                graphics.setClip(this.itemTextEnds[index], 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            }
            final int textEnd = textRenderer.drawText(text, graphics, 40 + slide, y, MenuScreen.itemWidth, 2);
            final int textWidth = textRenderer.measureWidth(text);
            if (!this.itemFlashing[index]) {
                this.itemTextEnds[index] = textEnd - textWidth;
            }
            if (this.selected == index) {
                clipToScreen(graphics);
                graphics.drawImage(this.midlet.menuCursor.image, this.itemTextEnds[index] - 20, y, 0);
            }
            y += 20;
            ++index;
        }
    }
    
    public static final boolean drawBackdrop(final boolean blinkOn, final Graphics graphics, final boolean showLogo) {
        clipToScreen(graphics);
        graphics.setColor(-16777216);
        graphics.drawImage(SolitaryMIDlet.menuBackground.image, 0, 0, 0);
        SolitaryMIDlet.menuImage.drawFrame(graphics, 0);
        clipToScreen(graphics);
        if (showLogo) {
            SolitaryMIDlet.menuImage.drawFrame(graphics, 4);
        }
        return true;
    }
    
    private void drawIntro(final Graphics graphics) {
        graphics.drawImage(SolitaryMIDlet.titleImage.image, 0, 0, 0);
        if (MenuScreen.menuType == 0) {
            this.drawLoading(graphics);
            this.active = false;
        }
        else {
            this.drawTitlePrompt(graphics);
        }
    }
    
    private void drawLoading(final Graphics graphics) {
        clipToScreen(graphics);
        int y = ScreenConfig.screenHeight - 20;
        if (MenuScreen.menuType == 1) {
            graphics.drawImage(SolitaryMIDlet.titleImage.image, 0, 0, 0);
            y = 60;
        }
        new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 268431360).drawText(ResourceUtil.strings[0], graphics, 0, y, ScreenConfig.screenWidth, 2);
    }
    
    private void drawTitlePrompt(final Graphics graphics) {
        clipToScreen(graphics);
        final TextRenderer textRenderer = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -16777216);
        this.updateSwing(System.currentTimeMillis());
        textRenderer.drawText(ResourceUtil.strings[25], graphics, 0, 60 + this.swingOffset, ScreenConfig.screenWidth, 2);
        new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -65536).drawText(ResourceUtil.strings[25], graphics, 0, 59 + this.swingOffset, ScreenConfig.screenWidth, 2);
    }
    
    public final void paintRecords(final Graphics graphics) {
        final TextRenderer textRenderer = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), -256);
        this.blinkOn = drawBackdrop(!this.blinkOn, graphics, this.showLogo);
        clipToScreen(graphics);
        graphics.setColor(-16777216);
        graphics.fillRect(GameView.panelX, 60, 160, 100);
        graphics.drawImage(SolitaryMIDlet.rightAdorn.image, GameView.leftButtonX, 55, 0);
        graphics.drawImage(SolitaryMIDlet.leftAdorn.image, GameView.rightButtonX, 55, 0);
        this.alertFont.drawText(ResourceUtil.strings[27], graphics, GameView.panelX, 55 + SolitaryMIDlet.rightAdorn.getHeight() + 17, 160, 2);
        textRenderer.drawText(new StringBuffer().append(ResourceUtil.strings[28]).append(SolitaryMIDlet.mostGamesPlayed).toString(), graphics, GameView.panelX, 55 + SolitaryMIDlet.rightAdorn.getHeight() + 34, 160, 2);
        textRenderer.drawText(new StringBuffer().append(ResourceUtil.strings[26]).append(SolitaryMIDlet.bestBank).toString(), graphics, GameView.panelX, 55 + SolitaryMIDlet.rightAdorn.getHeight() + 51, 160, 2);
        graphics.drawImage(SolitaryMIDlet.leftAdorn.image, GameView.leftButtonX, 155, 0);
        graphics.drawImage(SolitaryMIDlet.rightAdorn.image, GameView.rightButtonX, 155, 0);
    }
    
    public final void onKeyPressed(final int keyCode) {
        if (this.active) {
            this.input.pressKey(keyCode);
        }
    }
    
    public final void processKeys() {
        while (this.input.hasKeys()) {
            final char takeKey = this.input.takeKey();
            if (MenuScreen.menuType == 0) {
                this.input.clearKeys();
                return;
            }
            if (MenuScreen.menuType == 1) {
                SolitaryMIDlet.nextMenu = 2;
                SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                this.active = false;
                return;
            }
            if (MenuScreen.menuType == 7) {
                if (takeKey == '\0' || takeKey == '5') {
                    SolitaryMIDlet.nextMenu = 2;
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                    this.active = false;
                }
                return;
            }
            else {
                switch (takeKey) {
                    case 0:
                    case '\u0002':
                    case '5': {
                        this.selectItem(this.selected);
                        continue;
                    }
                    case '\u0003':
                    case '\u0005':
                    case '2':
                    case '4': {
                        --this.selected;
                        if (this.selected < 0) {
                            this.selected = this.itemLabels.size() - 1;
                        }
                        this.markItemChanged();
                        continue;
                    }
                    case '\u0004':
                    case '\u0006':
                    case '6':
                    case '8': {
                        ++this.selected;
                        if (this.selected >= this.itemLabels.size()) {
                            this.selected = 0;
                        }
                        this.markItemChanged();
                        continue;
                    }
                    case '\u0001':
                    case '7': {
                        if (MenuScreen.menuType != 2 && MenuScreen.menuType != 3) {
                            SolitaryMIDlet.nextMenu = SolitaryMIDlet.previousMenu;
                            SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                            this.active = false;
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
    }
    
    public final void markItemChanged() {
        this.itemFlashing[this.selected] = true;
        long itemTime = System.currentTimeMillis();
        if (itemTime <= this.lastItemTime + 200L) {
            itemTime += 200L;
        }
        this.itemTimes[this.selected] = itemTime;
        this.lastItemTime = itemTime;
    }
    
    public final void selectItem(final int index) {
        if (MenuScreen.menuType == 2) {
            switch (index) {
                case 0: {
                    if (SolitaryMIDlet.bank <= 0) {
                        startNewBank();
                    }
                    else {
                        SolitaryMIDlet.nextMenu = 5;
                    }
                    this.active = false;
                    return;
                }
                case 1: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_GAME;
                    SolitaryMIDlet.casinoMode = 0;
                    this.active = false;
                    return;
                }
                case 2: {
                    SolitaryMIDlet.nextMenu = 4;
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_MENU;
                    this.active = false;
                    return;
                }
                case 3: {
                    SolitaryMIDlet.nextMenu = 6;
                    this.active = false;
                    return;
                }
                default: {
                    if (index != 4) {
                        return;
                    }
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_QUIT;
                    this.active = false;
                }
            }
        }
        else if (MenuScreen.menuType == 5) {
            switch (index) {
                case 0: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_GAME;
                    SolitaryMIDlet.casinoMode = 1;
                    this.active = false;
                    return;
                }
                default: {
                    if (index != 1) {
                        return;
                    }
                    startNewBank();
                    SolitaryMIDlet.saveGameData();
                    this.active = false;
                }
            }
        }
        else if (MenuScreen.menuType == 4) {
            switch (index) {
                case 0: {
                    this.toggleDraw();
                    SolitaryMIDlet.saveOptions();
                    this.active = false;
                    return;
                }
                case 1: {
                    this.toggleAutoMove();
                    SolitaryMIDlet.saveOptions();
                    this.active = false;
                    return;
                }
                case 2: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_CREDITS;
                    this.active = false;
                    return;
                }
                default: {
                    if (index != 3) {
                        return;
                    }
                    SolitaryMIDlet.nextMenu = 7;
                    this.active = false;
                }
            }
        }
        else if (MenuScreen.menuType == 6) {
            switch (index) {
                case 0: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_HELP;
                    SolitaryMIDlet.helpPage = 14;
                    this.active = false;
                    return;
                }
                case 1: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_HELP;
                    SolitaryMIDlet.helpPage = 13;
                    this.active = false;
                    return;
                }
                default: {
                    if (index != 2) {
                        return;
                    }
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_HELP;
                    SolitaryMIDlet.helpPage = 15;
                    this.active = false;
                }
            }
        }
        else {
            switch (index) {
                case 0: {
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_RESUME;
                    this.active = false;
                    return;
                }
                case 1: {
                    SolitaryMIDlet.saveGameData();
                    SolitaryMIDlet.state = SolitaryMIDlet.STATE_RESUME;
                    GameView.updateLabels();
                    GameView.startPanel();
                    this.active = false;
                    return;
                }
                case 2: {
                    this.toggleAutoMove();
                    SolitaryMIDlet.saveOptions();
                    this.active = false;
                    return;
                }
                default: {
                    if (index != 3) {
                        return;
                    }
                    SolitaryMIDlet.nextMenu = 6;
                    this.active = false;
                }
            }
        }
    }
    
    public static final void startNewBank() {
        SolitaryMIDlet.bank = 100;
        SolitaryMIDlet.maxBank = SolitaryMIDlet.bank;
        SolitaryMIDlet.state = SolitaryMIDlet.STATE_GAME;
        SolitaryMIDlet.gamesPlayed = 0;
        SolitaryMIDlet.casinoMode = 1;
    }
    
    public final void runLoop() {
        try {
            while (this.active) {
                this.processKeys();
                this.requestRepaint();
                Scene.canvas.serviceRepaints();
                Thread.sleep(25L);
            }
        }
        catch (InterruptedException ex) {}
        this.requestRepaint();
        Scene.canvas.serviceRepaints();
    }
    
    private void updateSwing(final long now) {
        if (now > this.lastMoveTime) {
            if (this.swingDown) {
                if (this.swingOffset > -this.maxSwing) {
                    --this.swingOffset;
                }
                else {
                    this.swingDown = false;
                    ++this.swingOffset;
                }
            }
            else if (this.swingOffset < this.maxSwing) {
                ++this.swingOffset;
            }
            else {
                this.swingDown = true;
                --this.swingOffset;
            }
            this.lastMoveTime = now;
        }
    }
}
