package unnamed;

import com.veldator.solitary.SolitaryMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SolitaireTable {
	/* Controller and model for the card table. */

	/* PUBLIC FIELDS */

	public byte[] foundationX = {-30, -30, 40, 80};
	public int[] foundationY = {80, 160, 210, 210};
	
	public static long startTime; // the time when the player started this game of solitaire	
	public static long clock; // running time for current session, less accumulated pauses
	public static long pauseStart; // system time when game was paused
	public static long pausedTotal; // overall time game has been paused in current session
	public long animStart;
	public long animDelay;
	public static boolean paused; // is game being paused?
	public static int phase = -1; 

	public static Vector stock = null; // the shuffled stack of cards we draw first
	public static Vector pool = null; // used to load a fresh deck and distribute in shuffled order

	public int stockTop; // current top of "stock" deck, which starts at stock.size() - 1 and decreases until -1
	public int wasteCount; 
	public int drawCount;
	public int passes = 1; 

	public static CardSprite[][] tableau;	
	public static byte[][] columnSpan;
	public Vector movingCards;
	public Vector[] foundations;

	public static int originX; // used for moving things around on screen
	public static int originY;
	
	public int targetX; // cursor destination coordinates
	public int targetY;

	public long moveStart;
	public long moveDuration;

	public boolean moving = false;
	public CardSprite followCard = null;
	
	public int focusArea;
	public int focusRow;
	public int focusCol;
	public boolean atTop;
	public CardSprite focusCard = null; // card that controller is focused on

	public int highlightW;
	public int highlightH;
	public int highlightX;
	public int highlightY;

	public boolean free = true;
		
	private int[] frameX = new int[4];
	private int[] frameInnerX = new int[4];
	private int[] frameY = new int[4];
	
	// drop targets
	public boolean[] targetFlags = new boolean[3];
	public byte[][] dropSpots = new byte[7][2];
	
	public int dropArea;
	public int dropIndex;
	public CardSprite dropCard = null;

	public int dropX;
	public int dropY;

	/* PRIVATE FIELDS */
	public static int startBank = 0;
	
	private int minGap = 10;
	private int bestIndex = -1;
	private int blinkSize;

	private int blink;

	private int foundationsReturned = 0;

	public static boolean panelShown = false;

	/* PUBLIC METHODS */

	public final void newGame() {
		/* Create a new game, and its objects, using current options. */
		startTime = System.currentTimeMillis();
		// create card piles and zones
		tableau = new CardSprite[7][19];
		columnSpan = new byte[7][2];
		for(int col=0; col<tableau.length; col++) {
			columnSpan[col][0] = -1;
			columnSpan[col][1] = -1;
			for(int row=0; row<tableau[col].length; row++) {
				tableau[col][row] = null;
			}
		}
		stock = new Vector(52);
		pool = new Vector(52);
		foundations = new Vector[4];
		for(int i=0; i<foundations.length; i++) {
			foundations[i] = new Vector(13);
		}
		// create utility vectors
		movingCards = new Vector(28);
		Vector transferred = new Vector(28);
		// initialize clock
		clock = startTime;
		pausedTotal = 0L;
		paused = false;

		// apply options
		drawCount = SolitaryMIDlet.drawCount;
		wasteCount = 0;
		passes = 1;
		panelShown = false;
		// initialize stock piles from scratch
		foundationsReturned = 0;
		createDeck();
		shuffleDeck();
		
		// initialize variables for a new game
		startBank = SolitaryMIDlet.bank;
		originX = 80;
		originY = 186;
		SolitaryMIDlet.handCursor.offsetX = originX;
		SolitaryMIDlet.handCursor.offsetY = originY;
		// set game phase
		phase = 0;
	}


	public final void dealCards() {
		/* Deal the tableau and set the starting focus. */
		dealTableau();
		stockTop = stock.size() - 1;

		// place focus one step left of where user should start
		focusArea = 3;
		focusCol = -1;
		focusRow = -1;
	}


	private void flipTops() {
		for(int col=0; col<columnSpan.length; col++) {
			tableau[col][columnSpan[col][0]].startFlip(200 * col);
			columnSpan[col][0]--;
		}
	}


	public final void gatherStock() {
		for(int i=stock.size()-1; i>=0; i--) {
			moveCard((CardSprite)stock.elementAt(i), 6, 12, 0, false, false);
		}
	}


	public final void createDeck() {
		/* Create the 52 standard cards and place into pool. */
		for(int i=0; i<=3; i++) {
			for(int j=1; j<14; j++) {
				pool.addElement(new CardSprite(75, 160, j, i));
			}
		}
	}

	
	public final void shuffleDeck() {
		/* Shuffle the 52 standard cards into stock pile. */
		while(pool.size() != 0) {
			int i = ResourceUtil.randomInt(pool.size());
			stock.addElement(pool.elementAt(i));
			pool.removeElementAt(i);
		}
	}

	
	public final void dealTableau() {
		/* Deal cards to create the Klondike start. */
		// facedown cards
		int delay = 1000;
		byte startCol = 0;
		for(byte row=0; row<tableau.length; row++) {
			for(byte col=startCol; col<tableau.length; col++) {
				tableau[col][row] = (CardSprite)stock.lastElement();
				columnSpan[col][0] = row;
				columnSpan[col][1] = row;
				this.moveCard(tableau[col][row], 
					columnX(col), 
					stackY(row, col), 
					delay, 
					false, 
					false
					);
				stock.removeElement(stock.lastElement());
				delay = delay + 150;
			}
			delay = delay + 250 - 5 * row;
			startCol++;
		}
	}
		

	public final boolean drawStock() {
		/* Move up to drawCount cards from stock into waste, or recycle the waste when stock is empty. */
		if(SolitaryMIDlet.casinoMode == 1 && passes >= drawCount && stockTop < 0) {
			return true;
		}
		for(int i=1; i<=wasteCount; i++) {
			moveCard((CardSprite)stock.elementAt(stockTop + i), 32, 12, (wasteCount - i) * 15, false, false);
		}
		wasteCount = stockTop + 1 >= drawCount ? drawCount : stockTop + 1;
		if(stockTop >= 0) {
			for(int i=1; i<=wasteCount && stockTop>=0; i++) {
				int delay = 100 + (i * 200);
				CardSprite card = (CardSprite)stock.elementAt(stockTop);
				card.startFlip(delay);
				moveCard(card, 32 + ((i-1) << 3), 12, delay, false, false);
				stockTop--;
			}
			this.setAnimDelay(700);
			return true;
		} else {
			int i = 0;
			for(Enumeration e=stock.elements(); e.hasMoreElements(); ) {
				CardSprite card = (CardSprite)e.nextElement();
				card.drawMode = 1;
				moveCard(card, 6, 12, i * 15, false, false);
				i++;
			}
			stockTop = stock.size() - 1;
			animStart = clock;
			animDelay = 400;
			passes++;
		}
		return false;
	}


	// move card normally
	private void moveCard(CardSprite card, int x, int y, int delay, boolean arcX, boolean arcY) {
		card.moveTo(x, y, delay, arcX, arcY);
		movingCards.addElement(card);
	}

	
	public final int columnX(int col) {
		/* Calculate x position of a tableau column, based on 23-pixel-wide cards. */
		return (23 + GameView.columnGap) * col + 4;
	}


	public final int stackY(int row, int col) {
		int y = 48;
		// step past the facedown cards, then add the face-up spacing for the remaining rows
		int i = 1;
		while(i <= row && tableau[col][i - 1].drawMode == 1) {
			y += GameView.faceDownStep;
			i++;
		}
		if(i <= row) {
			y += (row - i + 1) * GameView.faceUpStep;
		}
		return y;
	}

	
	public final void update() {
		/* Control behavior of objects during game phases. */
		// objects moving on their own
		// remove finished objects
		pruneMovingCards();
		// move hand, possibly with a card
		stepCursor();
		// contextualize on phase
		switch(phase) {
			case 0: // at game setup, we want to animate a deal
				dealCards();
				phase = 5;
				return;
			case 5: // card movement prior to controller activation
				if(movingCards.isEmpty()) {
					if(SolitaryMIDlet.casinoMode == 1) {
						if(! panelShown) {
							SolitaryMIDlet.gamesPlayed++;
						}
						if(SolitaryMIDlet.gamesPlayed > SolitaryMIDlet.mostGamesPlayed) {
							SolitaryMIDlet.mostGamesPlayed = SolitaryMIDlet.gamesPlayed;
						}
						if(SolitaryMIDlet.bank > SolitaryMIDlet.bestBank) {
							SolitaryMIDlet.bestBank = SolitaryMIDlet.bank;
						} else if(SolitaryMIDlet.bank > SolitaryMIDlet.maxBank) {
							SolitaryMIDlet.maxBank = SolitaryMIDlet.bank;
						}
						SolitaryMIDlet.bank -= 52;
						SolitaryMIDlet.saveGameData();
					}
					gatherStock();
					placeCursor();
					followCardTo((CardSprite)stock.lastElement());
					phase = 6;
				}
				return;
			case 6:
				if(movingCards.isEmpty()) {
					flipTops(); 
					phase = 7;
				}				
				return;
			case 7:
				if(tableau[6][6].drawMode == 0) {
					updateFocusCard();
					phase = 10;
				}			
				return; 
			case 10: // controller is active
				return;
			case 15:
				if(movingCards.isEmpty()) {
					GameView.updateLabels();
					SolitaryMIDlet.saveGameData();
					phase = 16;
				}			
				return;
			case 16:
				if(movingCards.isEmpty()) {
					if(foundationsReturned <= 3) returnFoundationCards();
					else {
						GameView.startPanel();
						phase = 20;
					}				
				} 			
				return;
			case 20:
				if(foundationsReturned <= 3) {
					if(movingCards.isEmpty()) returnFoundationCards();
				}
				return;
		}
	}


	private void returnFoundationCards() {
		int delay = 0;
		for(int i=foundations[foundationsReturned].size()-1; i>=0; i--) {
			CardSprite card = (CardSprite)foundations[foundationsReturned].elementAt(i);
			delay += 120;
			card.moveTo(foundationX[foundationsReturned], foundationY[foundationsReturned], 15, delay);
			movingCards.addElement(card);
			card.spin = true;
		}
		foundationsReturned++;		
	}


	private void pruneMovingCards() {
		if(movingCards != null) {
			for(int i=movingCards.size()-1; i>=0; i--) {
				CardSprite card = (CardSprite) movingCards.elementAt(i);
				if(card.updatePosition(clock) == 0) movingCards.removeElement(card);
			}
		}
	}


	private void placeCursor() {
		int x = 0;
		int y = 0;
		switch(focusArea) {
			case 1: // waste card
				x = 32 + ((wasteCount - 1) << 3) + 5;
				y = 38; 	
				break;
			case 2: // tableau card
				if(columnSpan[focusCol][1] != -1) {
					CardSprite card = tableau[focusCol][columnSpan[focusCol][1]];
					x = card.baseX + 4;
					y = card.baseY + 29;
				} else {
					x = columnX(focusCol) + 5;
					y = 74;
				}
				break;
			case 3: // stock card or placeholder
				x = 6 + 5;
				y = 38; 
				break;
		}
		this.moveTo(x, y);
	}


	public final void followCardTo(CardSprite card) {
		followCard = card;
		moving = true;
	}


	public final void moveTo(int tx, int ty) {
		followCard = null;
		originX = SolitaryMIDlet.handCursor.offsetX;
		originY = SolitaryMIDlet.handCursor.offsetY;
		moveStart = clock;
		targetX = tx;
		targetY = ty;
		moveDuration = (TrigTable.sqrtScaled((tx - originX) * (tx - originX) + (ty - originY) * (ty - originY)) * 1000L) / 200L;
		moving = true;
	}


	public final void stepCursor() {
		long currentDuration, factor;
		if(moving) {
			if(followCard != null) {
				SolitaryMIDlet.handCursor.offsetX = followCard.baseX + 5;
				SolitaryMIDlet.handCursor.offsetY = followCard.baseY + 26;
				if(followCard.moveState == 0) {
					placeCursor();
				}
			} else {
				currentDuration = clock - moveStart;
				factor = 1000 - TrigTable.cosScaled((int)((currentDuration * 180) / moveDuration));
				factor = factor / 2;
				if(currentDuration >= moveDuration) {
					SolitaryMIDlet.handCursor.offsetX = targetX;
					SolitaryMIDlet.handCursor.offsetY = targetY;
					moving = false;
				} else {
					SolitaryMIDlet.handCursor.offsetX = originX + (int)((targetX - originX) * factor / 1000);
					SolitaryMIDlet.handCursor.offsetY = originY + (int)((targetY - originY) * factor / 1000);
				}
			}
		}
	}


	public final void handleKey(char keyCode) {
		setStackHeld(false); // must turn off this one first -- rules vary for different move types
		switch(keyCode) {
			case '\u0003': // left
			case '4':
				moveFocus(false, -1); 
				break;
			case '\u0004': // right
			case '6': 
				moveFocus(true, 1); 
				break;
			case '\u0005': // up
			case '2': 
				moveFocusRow(false, -1); 
				break;
			case '\u0006': // down
			case '8': 
				moveFocusRow(true, 1); 
				break;
		}
		updateFocusCard();
		setStackHeld(true); // must be activated after fields are changed
	}


	private void setStackHeld(boolean held) {
		/* Set or remove "lifted" appearance from a stack of card in tableau. */
		if(focusCol <= -1 || focusCol >= 7) return;
		if(columnSpan[focusCol][1] == -1) return;
		if(tableau[focusCol][focusRow] == null || held == tableau[focusCol][focusRow].raised) return;
		
		// update all lifted cards in column 
		for(int i=focusRow; i<=columnSpan[focusCol][1]; i++) {
			if(i == focusRow) {
				tableau[focusCol][i].raised = held;	
			}
			tableau[focusCol][i].lowered = held;
		}
		if(held) {
			// corner coordinates of the border around the held stack
			int left = tableau[focusCol][focusRow].targetX;
			int top = tableau[focusCol][focusRow].targetY;
			int bottom = tableau[focusCol][columnSpan[focusCol][1]].baseY + 30 - 1;
			frameX = new int[]{left, left + 23 - 1, left + 23 - 1, left};
			frameInnerX = new int[]{left, left + 23 - 1, left + 23 - 1, left}; // need a second one for inset corners
			frameInnerX[0] += 7;
			frameInnerX[1] -= 7;
			frameInnerX[2] -= 7;
			frameInnerX[3] += 7;
			frameY = new int[]{top, top, bottom, bottom};
		}
	}


	private int cycleArea(int area, boolean forward) {
		// get next area, wrapping within the 1-3 range
		if(forward) {
			area = 1 + area % 3;
		} else { 
			area = 1 + (area + 4) % 3;		
		}
		return area;		
	}


	public final void moveFocus(boolean forward, int step) {
		/* Move controller focus to next available card. */
		boolean focusFound;
		if(focusArea == 1 || focusArea == 3) {
			focusArea = cycleArea(focusArea, forward);
			if(forward) {
				focusCol = -1;
			} else {
				focusCol = tableau.length;
			}
		}
		focusFound = false;
		while(! focusFound) {
			switch(focusArea) {
				case 1: // waste
					if(wasteCount > 0) {
						focusFound = true;
					} else {
						focusArea = cycleArea(focusArea, forward);	
					}
					break;
				case 2: // tableau
					focusCol = nextColumn(focusCol + step, forward);
					if(focusCol == -1) {
						if(forward) {
							focusCol = -1;
						} else {
							focusCol = tableau.length;
						}
						focusArea = cycleArea(focusArea, forward);
					} else {
						focusRow = topIndex(focusCol);
						focusFound = true;
					}
					break;
				case 3: // stock
					if(stock.size() > 0) {
						focusFound = true;
					} else {
						focusArea = cycleArea(focusArea, forward);
					}
					break;
			}
		}
	}


	public final void moveFocusRow(boolean forward, int step) {
		/* Move focus to next available card in same tableau pile. */
		if(focusArea == 2) {
			// cycle the focus row through the face-up cards of the column
			if(columnSpan[focusCol][1] == -1) {
				// just move right, we're at an empty stack so up and down have no effect
				handleKey('\u0004');
			} else if(columnSpan[focusCol][1] == columnSpan[focusCol][0]) {
				// bottom card is still facedown -- force focus onto it
				focusRow = columnSpan[focusCol][0];
			} else {
				int first = columnSpan[focusCol][0] + 1;
				byte last = columnSpan[focusCol][1];
				if(forward) {
					focusRow++;
					if(focusRow > last) focusRow = first;
				} else {
					focusRow--;
					if(focusRow < first) focusRow = last;
				}
			}
		}
	}


	private int nextColumn(int col, boolean forward) {
		/* Find the next column potentially available for focus. */
		int dir, first, last;
		if(col < 0 || col >= 7) return -1;
		if(! forward) {
			dir = -1; 
			first = -1 * col; 
			last = 0; 
		} else {
			dir = 1;
			first = col; 
			last = 7 - 1;
		}
		for(int j=first; j<=last; j++) {
			if(tableau[dir * j][0] != null) return dir * j;
		}
		return -1;
	}


	private int topIndex(int col) {
		/* Index of first possible card in a column that controller can move. */
		if(columnSpan[col][0] == -1) return 0;
		if(columnSpan[col][1] > columnSpan[col][0]) {
			return columnSpan[col][0] + 1;
		}
		return columnSpan[col][0];
	}


	private void updateFocusCard() {
		/* Pick the card under the controller focus. */
		switch(focusArea) {
			case 1: // waste
				if(stock.size() > 0) {
					focusCard = (CardSprite)stock.elementAt(stockTop + 1);
				} else {
					focusCard = null;
				}
				break;
			case 2: // tableau
				focusCard = tableau[focusCol][focusRow];
				break;
			case 3: // stock
				if(stockTop >= 0) {
					focusCard = (CardSprite)stock.elementAt(stockTop);
				} else {
					focusCard = null;
				}
				break;
		}
		updateFocusHighlight();
	}


	private void updateFocusHighlight() {
		/* Size and place the highlight around the focused card or stack. */
		switch(focusArea) {
			case 1: // waste
				atTop = true;
				highlightH = 30;
				if(focusCard.moveState == 1) {
					highlightX = focusCard.targetX;
					highlightY = focusCard.targetY;
				} else {
					highlightX = focusCard.baseX;
					highlightY = focusCard.baseY;
				}
				break;
			case 2: // tableau
				highlightH = 30;
				highlightX = columnX(focusCol);
				highlightY = stackY(focusRow, focusCol);
				if(columnSpan[focusCol][0] != columnSpan[focusCol][1]) {
					int bottom = tableau[focusCol][columnSpan[focusCol][1]].baseY;
					highlightH += bottom - tableau[focusCol][focusRow].baseY;
				}
				if(focusRow == columnSpan[focusCol][1]) {
					atTop = true;
				} else {
					atTop = false;
				}
				break;
			case 3: // stock
				atTop = true;
				highlightH = 30;
				highlightX = 6;
				highlightY = 12;
				break;
		}
		highlightW = 23;
	}


	private void selectDropTarget() {
		/* Start the drop selection at the nearest tableau target, or at the foundation. */
		if(bestIndex != -1) {
			dropArea = 2;
			dropIndex = bestIndex;
		} else {
			dropArea = 0;
		}
		updateDropCard();
	}


	private void updateDropCard() {
		/* Pick the card the held card would be dropped onto. */
		switch(dropArea) {
			case 0: // foundation
				if(foundations[focusCard.cardSuit].size() > 0) {
					dropCard = (CardSprite)foundations[focusCard.cardSuit].lastElement();
					break;
				}
				if(foundations[focusCard.cardSuit].size() == 0) {
					dropCard = null;
				}
				break;
			case 1: // waste
				dropCard = (CardSprite)stock.elementAt(stockTop + 1);
				break;
			case 2: // tableau
				dropCard = tableau[dropSpots[dropIndex][0]][dropSpots[dropIndex][1]];
				break;
		}
		updateDropPosition();
	}


	private void updateDropPosition() {
		/* Place the drop marker on the drop card, or on the empty spot. */
		if(dropCard != null) {
			dropX = dropCard.baseX;
			dropY = dropCard.baseY;
			return;
		}
		switch(dropArea) {
			case 0: // foundation
				dropX = GameView.slotCoords[focusCard.cardSuit][0];
				dropY = GameView.slotCoords[focusCard.cardSuit][1];
				break;
			case 2: // tableau
				dropX = columnX(dropSpots[dropIndex][0]);
				dropY = stackY(dropSpots[dropIndex][1], dropSpots[dropIndex][0]);
				break;
		}
	}


	public final void moveSelection(char keyCode) {
		/* Move drop selection to next available target. */
		boolean forward = true;
		int step = 1;
		boolean focusFound;
		if(keyCode == '\u0003' || keyCode == '4') {
			forward = false;
			step = -1;
		}
		if(dropArea == 1 || dropArea == 0) {
			dropArea = nextDropArea(dropArea, forward);
			if(forward) {
				dropIndex = -1;
			} else {
				dropIndex = dropSpots.length - 1;
			}
		}
		focusFound = false;
		while(! focusFound) {
			switch(dropArea) {
				case 0: // ace slot
				case 1: // waste
					focusFound = true;
					break;
				case 2: // tableau
					dropIndex = nextDropIndex(dropIndex + step, forward);
					if(dropIndex == -1) {
						if(forward) {
							dropIndex = -1;
						} else {
							dropIndex = dropSpots.length - 1;
						}
						dropArea = nextDropArea(dropArea, forward);
					} else {
						focusFound = true;
					}
					break;
			}
		}
		updateDropCard();
	}


	private int nextDropArea(int area, boolean forward) {
		/* Find the next drop area potentially available for focus. */
		int i = area;
		do {
			if(forward) {
				i = (i + 1) % targetFlags.length;
			} else {
				i = (i - 1 + targetFlags.length) % targetFlags.length;
			}
		} while(! targetFlags[i]);
		return i;
	}


	private int nextDropIndex(int index, boolean forward) {
		/* Find the next drop spot potentially available for focus. */
		int dir, first, last;
		if(index < 0 || index >= dropSpots.length) return -1;
		dir = 1;
		last = dropSpots.length - 1;
		first = index;
		if(! forward) {
			dir = -1;
			first = -1 * index;
			last = 0;
		}
		for(int j=first; j<=last; j++) {
			if(dropSpots[dir * j][0] != -1) return dir * j;
		}
		return -1;
	}


	public final boolean autoMoveToFoundation() {
		/* Move exposed aces and up-ranked cards up to foundation piles. */
		boolean moved = false;
		int delay = 1;
		int result;
		do {
			result = 0;
			for(int col=0; col<tableau.length; col++) {
				if(columnSpan[col][1] != -1 && columnSpan[col][0] != columnSpan[col][1]) {
					CardSprite card = tableau[col][columnSpan[col][1]];
					if((foundations[tableau[col][columnSpan[col][1]].cardSuit].size() == 0 && card.cardIndex == 1) || 
						(foundations[card.cardSuit].size() > 0 && card.cardIndex == ((CardSprite)foundations[card.cardSuit].lastElement()).cardIndex + 1)) {
						// higher than 2, only move up cards up to within 2 ranks of the lowest top card
						if(card.cardIndex > 2) {
							int minTop = 13;
							int k = 0;
							while(k < foundations.length) {
								if(foundations[k].size() > 0) {
									if(((CardSprite)foundations[k].lastElement()).cardIndex < minTop) {
										minTop = ((CardSprite)foundations[k].lastElement()).cardIndex;
									}
								} else {
									minTop = 0;
								}
								k++;
							}
							if(card.cardIndex > minTop + 2) continue;
						}		
						result = 1;
						if(card.lowered) setStackHeld(false);
						moved = true;
						foundations[card.cardSuit].addElement(card);
						this.moveCard(card, GameView.slotCoords[card.cardSuit][0], GameView.slotCoords[card.cardSuit][1], delay * 500, false, true);
						delay++;
						tableau[col][columnSpan[col][1]] = null;
						columnSpan[col][1]--;
						if(SolitaryMIDlet.casinoMode == 1) {
							SolitaryMIDlet.bank += 5;
							if(SolitaryMIDlet.bank > SolitaryMIDlet.bestBank) {
								SolitaryMIDlet.bestBank = SolitaryMIDlet.bank;
							} else if(SolitaryMIDlet.bank > SolitaryMIDlet.maxBank) {
								SolitaryMIDlet.maxBank = SolitaryMIDlet.bank;
							}
						}
						if(! checkWin()) {
							// if target card is in the focused column as last visible card, try to move keyboard
							if(col == focusCol && columnSpan[col][1] + 1 == focusRow) {
								handleKey('\u0006');
								free = true;
							}
						}
					}
				}
			}
		} while(result != 0);
		return moved;
	}


	public final void onKey(char key) {
		/* Do something when a key is pressed. */
		if(phase == 10) {
			switch(key) {
				case '\u0005': 
				case '\u0006': 
				case '\u0003': 
				case '\u0004': 
				case '2': 
				case '4': 
				case '6': 
				case '8': 
					if(free) {
						handleKey(key);
						placeCursor();
					} else {
						moveSelection(key);
					}
					break;
				case '1': 
					if(movingCards.size() == 0 && free) {
						drawStock();
						focusArea = 3;
						setStackHeld(false);
						focusCol = -1;
						focusRow = -1;
						updateFocusCard();
						placeCursor();
						autoMoveToFoundation();
					}
					break;
				case '\u0002': 
				case '5': 
					pickUp();
					if(SolitaryMIDlet.autoMove && autoMoveToFoundation()) {
						placeCursor();
					}
					break;
				case '\0': 
					if(movingCards.size() == 0) {
						drawStock();
						focusArea = 3;
						setStackHeld(false);
						focusCol = -1;
						focusRow = -1;
						updateFocusCard();
						placeCursor();
					}
					break;
			}
		} else if(phase == 16) {
			switch(key) {
				case '\0':
				case '\u0002':
				case '5':			
					GameView.startPanel();
					phase = 20;
					break;
			}
		}
	}


	private void pickUp() {
		if(free) {
			switch(focusArea) {
				case 1: // waste
				case 2: // tableau
					if(focusCard.drawMode == 1) {
						focusCard.startFlip(0);
						if(focusArea == 2) {
							columnSpan[focusCol][0]--;
						}
						this.setAnimDelay(500);
					} else {
						// free gets robbed if we find a valid place 
						if(! computeTargets()) {
							// no valid drops for top card
							focusCard.startShake();
						} else {
							this.selectDropTarget();
							free = false;
						}
					}
					break;
				case 3: // stock
					if(movingCards.size() == 0) {
						drawStock();
						updateFocusCard();
					}
					break;
			}
		} else {
			// is player trying to cancel move?
			if(dropCard == focusCard) {
				free = true;
				return;
			}
			placeHeld();
		}
	}


	private void placeHeld() {
		/* User has successfully selected a target, with results depending on the focused card's source. */
		// turn off stack highlight
		setStackHeld(false);
		// perform move itself
		commitMove();
		if(phase == 10) {
			switch(focusArea) {
				case 1: // waste
					if(! stepWaste()) {
						if(stock.size() > 0) {
							focusArea = 3;
						} else {
							focusArea = 2;
							focusCol = 0;
							focusRow = 0;
						}
					}
					// move focus forward onto new card
					handleKey('\u0006');
					updateFocusCard();
					free = true;
					break;
				case 2: // tableau
					handleKey('\u0006');
					updateFocusCard();
					free = true;
					break;
			}
		}
	}


	private void commitMove() {
		byte col;
		int row;
		CardSprite card;
		switch(dropArea) {
			case 0: // foundation
				// update foundation stack
				foundations[focusCard.cardSuit].addElement(focusCard);
				// move card to slot
				this.moveCard(focusCard, GameView.slotCoords[focusCard.cardSuit][0], GameView.slotCoords[focusCard.cardSuit][1], 0, false, true);
				// detach card being moved from its source
				if(focusArea == 1) { // waste
					stock.removeElementAt(stockTop + 1);
				} else if(focusArea == 2) { // tableau
					tableau[focusCol][focusRow] = null;
					columnSpan[focusCol][1]--;
				}
				// point cursor back at card just moved
				this.followCardTo(focusCard);
				// set score
				if(SolitaryMIDlet.casinoMode == 1) {
					SolitaryMIDlet.bank += 5;
					if(SolitaryMIDlet.bank > SolitaryMIDlet.bestBank) {
						SolitaryMIDlet.bestBank = SolitaryMIDlet.bank;
					} else if(SolitaryMIDlet.bank > SolitaryMIDlet.maxBank) {
						SolitaryMIDlet.maxBank = SolitaryMIDlet.bank;
					}
				}
				// check for a win
				checkWin();
				break;
			case 2: // tableau
				col = dropSpots[dropIndex][0];
				row = dropSpots[dropIndex][1];
				if(dropCard != null) { // shift by one if target column is not empty
					row++;
				}
				card = focusCard; // default case for waste focus
				if(focusArea == 1) { // waste
					placeCard(col, row, focusCard, 0, true, false);
					stock.removeElementAt(stockTop + 1);
				} else {
					if(atTop) {
						placeCard(col, row, focusCard, 0, false, true);
						tableau[focusCol][focusRow] = null;
						columnSpan[focusCol][1]--;
					} else {
						byte last = columnSpan[focusCol][1];
						for(int i=focusRow; i<=last; i++) { // move the stack from the focus row to the bottom
							card = tableau[focusCol][i];
							placeCard(col, row, card, (i - focusRow) * 50, false, true);
							tableau[focusCol][i] = null;
							columnSpan[focusCol][1]--;
							row++;
						}
					}
				}
				// point cursor back at card just moved
				this.followCardTo(card);
				break;
		}
	}


	public final boolean checkWin() {		
		/* Enter the finished phase once all foundations are complete. */
		if(foundations[0].size() == 13 && foundations[1].size() == 13 && 
		   foundations[2].size() == 13 && foundations[3].size() == 13) {
			phase = 15;
			return true;
		}
		return false;
	}


	private void placeCard(int col, int row, CardSprite card, int delay, boolean arcX, boolean arcY) {
		tableau[col][row] =  card;
		columnSpan[col][1] = (byte)row;
		this.moveCard(card, columnX(col), stackY(row, col), delay, arcX, arcY);
	}


	private boolean stepWaste() {
		if(stock.size() - 1 == stockTop) {
			wasteCount = 0;
			return false;
		}
		if(wasteCount > 1) {
			wasteCount--;
			return true;
		}
		return true;
	}


	private boolean computeTargets() {
		// clear previous values
		minGap = 10;
		bestIndex = -1;
		for(int i=0; i<targetFlags.length; i++) {
			targetFlags[i] = false;
		}
		// find available tableau columns
		int count = findDropTargets();
		// add focus waste card to candidates
		if(focusArea == 1) {
			targetFlags[1] = true;
			count++;
		}
		// if top card continues its foundation pile, add it
		if(atTop && foundations[focusCard.cardSuit].size() > 0 && 
				((CardSprite)foundations[focusCard.cardSuit].lastElement()).cardIndex == focusCard.cardIndex - 1) {
			targetFlags[0] = true;
			count++;
		} else if(foundations[focusCard.cardSuit].size() == 0 && focusCard.cardIndex == 1) {
			// ace, so it's clear to permit slotting
			targetFlags[0] = true;
			bestIndex = -1;
			count++;
		}

		return count > 1;
	}


	private int findDropTargets() {
		/* Find nearby columns and rows where picked up card(s) could be dropped. */
		for(int i=0; i<dropSpots.length; i++) {
			dropSpots[i][0] = -1;
			dropSpots[i][1] = -1;
		}
		// look for valid tableau targets
		int found = 0;
		int col = 0;

		while(col < tableau.length) {
			// check column's top tableau card
			int row = -1;			
			if(columnSpan[col][1] == -1) {
				// legal move for king only
				if(focusCard.cardIndex == 13) row = 0;
			} else if(col == focusCol) {
				// the current column counts as a target at the focused row
				row = focusRow;
			} else {
				CardSprite top = tableau[col][columnSpan[col][1]];
				if((top.drawMode == 0) && top.suitColor != focusCard.suitColor && top.cardIndex == focusCard.cardIndex + 1) {
					row = columnSpan[col][1];
				} else if(top == focusCard) {
					// the focused card itself
					row = columnSpan[col][1];
				}
			}
			if(row != -1) {
				// suitable drop spot
				dropSpots[found][0] = (byte)col;
				dropSpots[found][1] = (byte)row;				
				targetFlags[2] = true;
				// prefer the nearest column other than the origin column
				if(col != focusCol && Math.abs(col - focusCol) < minGap) {
					bestIndex = found;
					minGap = Math.abs(col - focusCol);
				}
				found++;
			}
			col++;
		}

		return found;
	}		


	public final void drawDrawPile(Graphics g) {
		if(stockTop >= 0) ((CardSprite)stock.elementAt(stockTop)).draw(g, clock);
	}


	public final void drawWasteFan(Graphics g) {
		// card positions already set when moved
		CardSprite card;
		for(int i=wasteCount; i>=1; i--) {
			card = (CardSprite)stock.elementAt(stockTop + i);
			if(i == wasteCount && (card.moveState == 1 || card.drawMode == 2) && stockTop + wasteCount + 1 < stock.size()) {
				((CardSprite)stock.elementAt(stockTop + wasteCount + 1)).draw(g, clock); 
			}
			card.draw(g, clock);
		}
	}


	public final void drawFoundations(Graphics g) {
		for(int i=0; i<foundations.length; i++) {
			if(foundations[i].size() > 0) {
				int j = foundations[i].size() - 1;
				while(j >= 0) {
					CardSprite card = (CardSprite)foundations[i].elementAt(j);
					if(card.moveState != 1) {
						card.draw(g, clock);
						break;
					}
					j--;
				}
			}
		}
	}


	public final void drawTableau(Graphics g) {
		for(int col=0; col<tableau.length; col++) {
			// find index of first card that is still moving
			int firstFaceUp = 0;
			for(int i=0; i<columnSpan[col][1]; i++) {
				if(tableau[col][i] != null && tableau[col][i].moveState == 1) {
					firstFaceUp = i;
					break;
				}
			}
			for(int row=0; row<tableau[col].length; row++) {
				if(tableau[col][row] == null || tableau[col][row].moveState == 1) {
					break;
				}
				if(tableau[col][row].raised) {
					Scene.clipToScreen(g);
					if(tableau[col][row].drawMode == 2) {
						ResourceLoader.fillPolygon2(g, frameInnerX, 0, frameY, 0, 4, Integer.MIN_VALUE);
					} else {
						ResourceLoader.fillPolygon2(g, frameX, 0, frameY, 0, 4, Integer.MIN_VALUE);
					}
				}
				if(row < firstFaceUp - 1) {
					if(row < columnSpan[col][0] - 1) tableau[col][row].drawClipped(g, clock, true, GameView.faceDownStep);
					if(row < columnSpan[col][1] - 1) {
						if(tableau[col][row].raised) {
							tableau[col][row].drawClipped(g, clock, true, 5 + GameView.faceUpStep);
						} else {
							tableau[col][row].drawClipped(g, clock, true, GameView.faceUpStep);
						}
					} else {
						tableau[col][row].draw(g, clock);				
					}
				} else {
					tableau[col][row].draw(g, clock);				
				}
			}
		}
	}


	public final void drawMovingCards(Graphics g) {
		for(int i=movingCards.size()-1; i>=0; i--) {
			((CardSprite)movingCards.elementAt(i)).draw(g, clock);
		}
	}


	private void setAnimDelay(long duration) {
		animStart = clock;
		animDelay = duration;
	}


	public final void draw(Graphics g) {
		/* Sequence how everything appears. */
		Scene.clipToScreen(g);
		// set highlight sizes
		if(! free) {
			blink = (int)((clock / 500) % 2);
			blinkSize = blink << 1;
		} else {
			blink = 0;
			blinkSize = 0;
		}

		if(phase == 10) {
			// movement markers for controller only
			g.setColor(0xFF0E1679);
			if(moving && focusArea != 2) {
				if(clock > animStart + animDelay) {
					g.drawRoundRect(
						highlightX - 1 - blink, 
						highlightY - 1 - blink, 
						highlightW + 1 + blinkSize, 
						highlightH + 1 + blinkSize, 
						5, 
						5
						);
				}	
			}
			if(! free) {
				// position depends on focus area
				g.setColor(SolitaryMIDlet.gradient.current());
				g.drawRoundRect(dropX - 1 - blink, dropY - 1 - blink, 23 + 1 + blinkSize, 30 + 1 + blinkSize, 3, 3);
			}
		}
		
		if(moving) {
			SolitaryMIDlet.handCursor.drawFrame(g, 0);
		} else {
			SolitaryMIDlet.handCursor.drawAt(g, clock);
		}
	}


	public final void setClock(long systemTime) {
		/* Set the running clock, updating it to account for any paused time during the session. */
		clock = systemTime - pausedTotal;
	}


	public final static void pauseGame(long systemTime) {
		if(! paused) {
			paused = true;
			pauseStart = systemTime;
		}
		originX = SolitaryMIDlet.handCursor.offsetX;
		originY = SolitaryMIDlet.handCursor.offsetY;
	}


	public final static void resumeGame(long systemTime) {
		if(paused) {
			paused = false;
			pausedTotal += systemTime - pauseStart;
		}
		SolitaryMIDlet.handCursor.offsetX = originX;
		SolitaryMIDlet.handCursor.offsetY = originY;
	}


}
