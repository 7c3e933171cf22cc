/*
 * Plays one Classic game in three tests that run in name order and share one MIDlet, starting from
 * a shuffle fixed by seeding ResourceUtil's random before the MIDlet starts. The steps check the
 * deal, then picking up, cancelling, dropping, turning, shaking and drawing on that known layout,
 * and finally a table rewritten between frames so that one move wins. The tests read the table's
 * static arrays directly: tableau[col][row] holds the cards, and columnSpan[col][1] holds the last
 * row in use, or -1 when the column is empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.veldator.solitary.SolitaryMIDlet;

// One MIDlet playing a Classic game dealt from a fixed shuffle (seed 1): column 4
// ends in the 3 of spades, face down under it the king of diamonds, and column 3
// ends in the 4 of diamonds; column 0 holds the 4 of spades alone.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClassicPlayTest {

    private static CardSprite card(int col, int row) {
        return SolitaireTable.tableau[col][row];
    }

    @Test
    public void step1Job03ClassicDealsWithoutMoney() throws Exception {
        // Replacing the private static random with Random(1) before start makes the deal the same
        // on each run, which the card checks in step 2 rely on.
        Field random = ResourceUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random(1));
        start("memory");
        see("Press a key");
        press(SELECT);
        see("Classic");
        press(DOWN, SELECT);
        await("the deal", () -> Scene.canvas.scene instanceof GameView && SolitaireTable.phase == 10);
        // Column col holds col+1 cards: the last card, at row col, is face up (drawMode 0), and
        // the card above it is face down (1).
        for (int col = 0; col < 7; col++) {
            assertEquals(0, card(col, col).drawMode);
            if (col > 0) {
                assertEquals(1, card(col, col - 1).drawMode);
            }
        }
        assertEquals(0, SolitaryMIDlet.bank);
        assertEquals(0, SolitaryMIDlet.gamesPlayed);
        // With the bank at 0, the absence of a drawn "0" shows that Classic draws no bank.
        assertFalse(shows("0"));
    }

    @Test
    public void step2Job04PlayPicksUpCancelsDropsTurnsShakesAndDraws() {
        SolitaireTable table = SolitaryMIDlet.table;
        CardSprite three = card(4, 4);
        assertEquals(1, three.cardSuit);
        assertEquals(3, three.cardIndex);
        press(RIGHT, RIGHT, RIGHT, '6', '6');
        assertEquals(4, table.focusCol);
        // The hand slides to the column, so its position is awaited; it comes to rest 4 pixels
        // right of the card's baseX.
        await("the hand over column 4", () -> SolitaryMIDlet.handCursor.offsetX == three.baseX + 4);

        press(SELECT);
        assertFalse(table.free);
        // Picking the card up offers the 4 of diamonds first. RIGHT moves the offer to the card's
        // own place, and dropping it there puts it back and frees the hand.
        assertSame(card(3, 3), table.dropCard);
        press(RIGHT);
        assertSame(three, table.dropCard);
        press(SELECT);
        assertTrue(table.free);
        // '5' picks the card up again and SELECT drops it on the 4 of diamonds, so it lands at row
        // 4 of column 3 and column 4 now ends at row 3.
        press('5', SELECT);
        assertSame(three, card(3, 4));
        assertEquals(3, SolitaireTable.columnSpan[4][1]);

        CardSprite king = card(4, 3);
        assertSame(king, table.focusCard);
        assertEquals(1, king.drawMode);
        // The king left at row 3 is face down and now in focus, so SELECT turns it; the turn is
        // animated, hence the await.
        press(SELECT);
        await("the king to turn", () -> king.drawMode == 0);

        press(LEFT, LEFT, '4', '4');
        assertEquals(0, table.focusCol);
        press(SELECT);
        // The lone 4 of spades has no place to go, so it shakes and the hand stays free.
        assertTrue(card(0, 0).shaking);
        assertTrue(table.free);

        press('1');
        // 28 cards are dealt, leaving 24 in the stock at indices 0 to 23. Drawing three leaves
        // stockTop at 20, and once those have landed, LEFT_SOFT draws three more, down to 17.
        await("three cards drawn face up", () -> table.wasteCount == 3 && SolitaireTable.stock.elementAt(table.stockTop + 1) != null
                && ((CardSprite) SolitaireTable.stock.elementAt(table.stockTop + 1)).drawMode == 0);
        assertEquals(20, table.stockTop);
        await("the cards to land", () -> table.movingCards.isEmpty());
        press(LEFT_SOFT);
        await("three more", () -> table.stockTop == 17);
    }

    @Test
    public void step3Job05WinningFliesTheCardsOffAndSaysSo() {
        final SolitaireTable table = SolitaryMIDlet.table;
        await("the cards to land", () -> table.movingCards.isEmpty());
        // edit holds the painter's lock, so no frame is drawn from a half-rebuilt table.
        edit(() -> {
            for (int col = 0; col < 7; col++) {
                for (int row = 0; row < 18; row++) {
                    SolitaireTable.tableau[col][row] = null;
                }
                SolitaireTable.columnSpan[col][0] = -1;
                SolitaireTable.columnSpan[col][1] = -1;
            }
            SolitaireTable.stock.removeAllElements();
            table.stockTop = -1;
            table.wasteCount = 0;
            for (int suit = 0; suit < 4; suit++) {
                table.foundations[suit].removeAllElements();
                // Spades stop at the queen, so the foundations hold 51 cards and the king of
                // spades, alone in column 0, is the only card left in play.
                for (int rank = 1; rank <= (suit == 1 ? 12 : 13); rank++) {
                    CardSprite card = new CardSprite(GameView.slotCoords[suit][0], GameView.slotCoords[suit][1], rank, suit);
                    card.drawMode = 0;
                    table.foundations[suit].addElement(card);
                }
            }
            CardSprite king = new CardSprite(table.columnX(0), 48, 13, 1);
            king.drawMode = 0;
            SolitaireTable.tableau[0][0] = king;
            SolitaireTable.columnSpan[0][1] = 0;
        });
        press('3');
        // After '3', the table must reach phase 16 with 13 cards in flight, and the ace of hearts
        // must spin toward foundation 0's x.
        await("the cards to fly off", () -> SolitaireTable.phase == 16 && table.movingCards.size() == 13);
        CardSprite ace = (CardSprite) table.foundations[0].elementAt(0);
        assertTrue(ace.spin);
        assertEquals(table.foundationX[0], ace.targetX);
        press(SELECT);
        see("You won!");
    }
}
