package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.veldator.solitary.SolitaryMIDlet;

// The rules the games rest on, on tables laid out by hand while the MIDlet waits
// on its title screen.
public class TableRulesTest {
    private static final int HEARTS = 0, SPADES = 1, DIAMONDS = 2, CLUBS = 3;
    private static final char SELECT = '\u0002', RIGHT = '\u0004';

    @BeforeClass
    public static void startOnTheTitleScreen() {
        Phone.start("memory");
        Phone.see("Press a key");
        ((SolitaryMIDlet) MIDletBridge.getCurrentMIDlet()).loadGameImages();
    }

    // A table in play with empty columns, stock and foundations.
    private static SolitaireTable table() {
        SolitaireTable table = new SolitaireTable();
        table.newGame();
        SolitaireTable.stock.removeAllElements();
        table.stockTop = -1;
        table.focusArea = 3;
        SolitaireTable.phase = 10;
        SolitaryMIDlet.autoMove = false;
        return table;
    }

    private static CardSprite put(int col, int suit, int rank, boolean faceUp) {
        CardSprite card = new CardSprite(0, 0, rank, suit);
        card.drawMode = faceUp ? 0 : 1;
        int row = ++SolitaireTable.columnSpan[col][1];
        SolitaireTable.tableau[col][row] = card;
        if (!faceUp) {
            SolitaireTable.columnSpan[col][0] = (byte) row;
        }
        return card;
    }

    private static void found(SolitaireTable table, int suit, int upTo) {
        for (int rank = 1; rank <= upTo; rank++) {
            table.foundations[suit].addElement(new CardSprite(0, 0, rank, suit));
        }
    }

    // Moves the hand right from the stock, as the player does, onto the top of a column.
    private static void focus(SolitaireTable table, int col) {
        while (table.focusArea != 2 || table.focusCol != col) {
            table.onKey(RIGHT);
        }
    }

    @Test
    public void aCardDropsOnlyOnTheOtherColourOneRankHigherOrBackOnItsOwnPlace() {
        SolitaireTable table = table();
        CardSprite five = put(0, HEARTS, 5, true);
        CardSprite six = put(1, SPADES, 6, true);
        put(2, DIAMONDS, 6, true);
        put(3, CLUBS, 7, true);
        put(5, CLUBS, 6, false);
        focus(table, 0);

        table.onKey(SELECT);
        assertFalse(table.free);
        assertSame(six, table.dropCard);
        assertEquals(-1, table.dropSpots[2][0]);

        table.onKey(RIGHT);
        assertSame(five, table.dropCard);
        table.onKey(SELECT);
        assertTrue(table.free);
        assertSame(five, SolitaireTable.tableau[0][0]);

        table.onKey(SELECT);
        table.onKey(SELECT);
        assertSame(five, SolitaireTable.tableau[1][1]);
        assertEquals(-1, SolitaireTable.columnSpan[0][1]);
    }

    @Test
    public void aRunCompletesKingToAceOnTheLastColumnOverItsSixFaceDownCards() {
        SolitaireTable table = table();
        for (int row = 0; row < 6; row++) {
            put(6, CLUBS, row + 1, false);
        }
        for (int rank = 13; rank >= 3; rank--) {
            put(6, rank % 2 == 1 ? SPADES : HEARTS, rank, true);
        }
        put(0, HEARTS, 2, true);
        CardSprite ace = put(0, CLUBS, 1, true);
        focus(table, 0);
        table.onKey(SELECT);
        table.onKey(SELECT);
        assertSame(ace, SolitaireTable.tableau[6][18]);
    }

    @Test
    public void onlyAKingGoesToAnEmptyColumnAndACardWithNoTargetShakes() {
        SolitaireTable table = table();
        put(0, HEARTS, 9, true);
        put(1, CLUBS, 4, false);
        CardSprite king = put(1, SPADES, 13, true);
        for (int col = 3; col < 7; col++) {
            put(col, DIAMONDS, col, false);
        }
        focus(table, 0);
        table.onKey(SELECT);
        assertTrue(table.free);
        assertTrue(table.focusCard.shaking);

        focus(table, 1);
        table.onKey(SELECT);
        assertNull(table.dropCard);
        table.onKey(SELECT);
        assertSame(king, SolitaireTable.tableau[2][0]);
        assertEquals(0, SolitaireTable.columnSpan[1][1]);
    }

    @Test
    public void autoMoveTakesCardsUpToTwoRanksAboveTheLowestFoundation() {
        SolitaireTable table = table();
        found(table, HEARTS, 3);
        found(table, SPADES, 3);
        found(table, DIAMONDS, 3);
        found(table, CLUBS, 1);
        CardSprite four = put(0, HEARTS, 4, true);
        CardSprite two = put(1, CLUBS, 2, true);
        CardSprite five = put(2, SPADES, 5, true);
        SolitaryMIDlet.casinoMode = 1;
        SolitaryMIDlet.bank = 0;

        assertTrue(table.autoMoveToFoundation());
        assertSame(two, table.foundations[CLUBS].lastElement());
        assertSame(four, table.foundations[HEARTS].lastElement());
        assertSame(five, SolitaireTable.tableau[2][0]);
        assertEquals(10, SolitaryMIDlet.bank);
        assertFalse(table.autoMoveToFoundation());
    }

    @Test
    public void casinoPassesAreLimitedToTheDrawCountAndClassicOnesAreNot() {
        for (int casino = 0; casino <= 1; casino++) {
            SolitaryMIDlet.drawCount = 1;
            SolitaireTable table = table();
            for (int rank = 1; rank <= 2; rank++) {
                SolitaireTable.stock.addElement(new CardSprite(0, 0, rank, CLUBS));
            }
            table.stockTop = 1;
            SolitaryMIDlet.casinoMode = casino;
            table.drawStock();
            table.drawStock();
            table.drawStock();
            assertEquals(casino == 1 ? -1 : 1, table.stockTop);
            assertEquals(casino == 1 ? 1 : 2, table.passes);
        }
        SolitaryMIDlet.drawCount = 3;
    }

    @Test
    public void aCasinoDealCosts52AndACardPutOnAFoundationEarns5() {
        for (int casino = 0; casino <= 1; casino++) {
            SolitaireTable table = table();
            SolitaireTable.stock.addElement(new CardSprite(0, 0, 9, CLUBS));
            SolitaryMIDlet.casinoMode = casino;
            SolitaryMIDlet.bank = 100;
            SolitaireTable.phase = 5;
            table.update();
            assertEquals(casino == 1 ? 48 : 100, SolitaryMIDlet.bank);

            SolitaireTable.phase = 10;
            CardSprite ace = put(0, HEARTS, 1, true);
            focus(table, 0);
            table.onKey(SELECT);
            table.onKey(SELECT);
            assertSame(ace, table.foundations[HEARTS].lastElement());
            assertEquals(casino == 1 ? 53 : 100, SolitaryMIDlet.bank);
        }
    }

    @Test
    public void theGameIsWonOnlyWhenAllFourFoundationsAreFull() {
        SolitaireTable table = table();
        found(table, HEARTS, 13);
        found(table, SPADES, 13);
        found(table, DIAMONDS, 13);
        found(table, CLUBS, 12);
        assertFalse(table.checkWin());
        assertEquals(10, SolitaireTable.phase);
        table.foundations[CLUBS].addElement(new CardSprite(0, 0, 13, CLUBS));
        assertTrue(table.checkWin());
        assertEquals(15, SolitaireTable.phase);
    }

    @Test
    public void pausedTimeIsLeftOutOfTheGameClock() {
        SolitaireTable table = table();
        SolitaireTable.pauseGame(1000);
        SolitaireTable.pauseGame(3000);
        SolitaireTable.resumeGame(6000);
        SolitaireTable.resumeGame(9000);
        table.setClock(10000);
        assertEquals(5000, SolitaireTable.clock);
    }

    @Test
    public void storedRecordsReadUpToAFieldThatFailsToParse() {
        SolitaryMIDlet.gamesPlayed = 0;
        SolitaryMIDlet.bank = 0;
        SolitaryMIDlet.mostGamesPlayed = 0;
        ResourceUtil.saveRecord("gameData", "7#12#x#5#6");
        SolitaryMIDlet.loadGameData();
        assertEquals(7, SolitaryMIDlet.gamesPlayed);
        assertEquals(12, SolitaryMIDlet.bank);
        assertEquals(0, SolitaryMIDlet.mostGamesPlayed);

        SolitaryMIDlet.autoMove = true;
        SolitaryMIDlet.drawCount = 3;
        ResourceUtil.saveRecord("options", "N#one#");
        SolitaryMIDlet.loadOptions();
        assertFalse(SolitaryMIDlet.autoMove);
        assertEquals(3, SolitaryMIDlet.drawCount);
    }
}
