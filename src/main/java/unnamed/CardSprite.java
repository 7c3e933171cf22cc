/*
 * Draws one playing card that can slide, arc, spin, shake and flip, timed against
 * SolitaireTable.clock. startMove records a tween from the current draw position to a target;
 * updatePosition, given a time, writes the eased position into baseX and baseY until the move
 * ends. drawClipped copies base into draw coordinates, adds the shake and the raised or lowered
 * offsets, and then draws the back, the face or the flip animation, as drawMode selects. The face
 * and flip images are static fields of SolitaryMIDlet, so they must be loaded before a suited card
 * is built or drawn.
 */
package unnamed;

import com.veldator.solitary.SolitaryMIDlet;

import javax.microedition.lcdui.Graphics;

public final class CardSprite {
	
	/**
	 * Shared with every card of the same colour; drawAnimation resets its start time and offsets
	 * on each call.
	 */
	private Animation flipAnimation; 
	private int direction;
	private boolean bounceX;
	private boolean bounceY;
	public int baseX, baseY, drawX, drawY;
	public int cardIndex; 
	public int cardSuit;
	public int startX, startY, targetX, targetY;
	/**
	 * 1 shows the back, so new cards start face down.
	 */
	public int drawMode = 1;
	public long moveStart;
	public long moveDuration;
	/**
	 * 1 while a move is pending or running, 0 once updatePosition reaches the target.
	 */
	public int moveState = 0;
	public boolean spin = false;
	public boolean raised = false, lowered = false, shaking = false;
	public int shakeOffset;
	public long animStart;
	public int suitColor;
	private static long frameDelay = 50L;

	/**
	 * Sets only base and target; drawX and drawY stay 0 until the first draw, so a move started
	 * earlier begins at (0,0).
	 */
	public CardSprite(final int draw_x, final int draw_y) {
		baseX = draw_x;
		baseY = draw_y;
		targetX = draw_x;
		targetY = draw_y;
	}

	public CardSprite(final int draw_x, final int draw_y, final int card_index,
			final int card_suit) {
		baseX = draw_x;
		baseY = draw_y;
		drawX = draw_x;
		drawY = draw_y;
		targetX = draw_x;
		targetY = draw_y;
		cardIndex = card_index;
		cardSuit = card_suit;
		// Suits 1 and 3 use the black flip animation, and 0 and 2 the red one.
		if (card_suit == 1 || card_suit == 3) {
			suitColor = 1;
			flipAnimation = SolitaryMIDlet.blackCardFlip;
		} else {
			suitColor = 0;
			flipAnimation = SolitaryMIDlet.redCardFlip;
		}
	}

	public final void moveTo(final int x, final int y, int speed, final long delay) {
		startMove(x, y, speed, delay, false, false);
	}

	public final void moveTo(final int x, final int y, final long delay, boolean arcX, boolean arcY) 
	{
		// Arc moves use a fixed speed of 200.
		startMove(x, y, 200, delay, arcX, arcY);
	}

	public final void startMove(int x, int y, int speed, long delay, boolean arcX, boolean arcY) 
	{
		// A new move cancels any shake, because the shake also times itself from moveStart.
		shaking = false;
		targetX = x;
		targetY = y;
		startX = drawX;
		startY = drawY;
		moveStart = SolitaireTable.clock + delay;
		bounceX = arcX;
		bounceY = arcY;
		if (arcX) {
			// The sideways arc bulges right (+x) when moving down and left when moving up or
			// level.
			direction = y > startY ? 1 : -1;
		}
		long len = (x - startX) * (x - startX) + (y - startY) * (y
				- startY);
		// duration follows the straight-line distance at the given speed
		moveDuration = TrigTable.sqrtScaled(len)
				* 1000L / speed;
		moveState = 1;
	}

	public final int updatePosition(long time) {
		// Before moveStart nothing changes and the current moveState is returned, which lets
		// delayed moves wait.
		if (time > moveStart) {
			long elapsed = time - moveStart;
			long scaleAmount = 0;
			long arc_angle = 0;
			// angle runs from 0 to 180 over the move, and with the 1000 scale used here
			// scaleAmount eases from 0 to 1000; halfway through, angle is 90 and scaleAmount is
			// 500.
			int angle = (int) (elapsed * 180 / moveDuration);
			scaleAmount = TrigTable.cosScaled(angle);
			scaleAmount = (1000L - scaleAmount) / 2L;
			arc_angle = TrigTable.sinScaled(angle);
			// On the final step the sprite snaps exactly onto the target and any spin stops.
			if (elapsed >= moveDuration) {
				baseX = targetX;
				baseY = targetY;
				drawX = targetX;
				drawY = targetY;
				spin = false;
				moveState = 0;
			} else {
				baseX = startX + (int) ((targetX - startX) * scaleAmount / 1000L);
				baseY = startY + (int) ((targetY - startY) * scaleAmount / 1000L);
				if (bounceX) {
					// The sine term peaks mid-move, so the sideways arc reaches at most 30 px and
					// the vertical arc 20 px, both back to 0 at the end.
					int arc_width = 30;
					int move_x = (int) (arc_angle * arc_width / 1000L);
					baseX += direction * move_x;
				}
				if (bounceY) {
					int arc_width = 20;
					int move_y = (int) (arc_angle * arc_width / 1000L);
					baseY += move_y;
				}
			}
			if (spin) {
				int arc_width = 15;
				// Rotates one degree per 4 ms, a full circle of radius 15 every 1440 ms, added on
				// top of the tween.
				int rot_angle = (int) ((elapsed / 4L) % 360L);
				int move_x = (int) (arc_width * TrigTable
						.cosScaled(rot_angle) / 1000L);
				int move_y = (int) (arc_width * TrigTable
						.sinScaled(rot_angle) / 1000L);
				baseX += move_x;
				baseY += move_y;
			}
		}
		return moveState;
	}

	public final void startShake() {
		shaking = true;
		moveStart = SolitaireTable.clock;
	}

	/**
	 * animStart is when drawAnimation stops showing the back and starts the flip.
	 */
	public final void startFlip(long delay) {
		drawMode = 2;
		animStart = delay + SolitaireTable.clock;
	}

	private void updateShake() {
		// The shake lasts one second from startShake, offsetting x by at most 2 pixels either way,
		// then clears itself.
		if (SolitaireTable.clock > moveStart + 1000L) {
			shaking = false;
			shakeOffset = 0;
		} else {
			shakeOffset = (int) (2L * TrigTable.cosScaled((int) (
					SolitaireTable.clock % 360L) * 2) / 1000L);
		}
	}

	public final void draw(Graphics g, long systemTime) {
		drawClipped(g, systemTime, false, -1);
	}

	public final void drawClipped(Graphics g, long systemTime, boolean clipped, int clip_height) {
		// The base is recopied every frame, so shake and raise offsets never accumulate.
		drawX = baseX;
		drawY = baseY;
		if (shaking) {
			updateShake();
			drawX += shakeOffset;
		}
		// raised wins if both flags are set.
		if (raised) {
			drawX = drawX - 1;
			drawY = drawY + 3;
		} else if (lowered) {
			drawX = drawX - 1;
			drawY = drawY + 8;
		}
		if (clipped) {
			// Clips to the fixed card width of 23, with the caller's height.
			g.setClip(drawX, drawY, 23, clip_height);
		} else {
			Scene.clipToScreen(g);
		}
		// drawMode 1 draws the back, 0 the face, and 2 the flip animation and then the face. Other
		// values draw nothing.
		if (drawMode == 1) {
			g.drawImage(SolitaryMIDlet.cardBackImage.image, drawX, drawY,
					Graphics.TOP | Graphics.LEFT);
		} else if (drawMode == 0) {
			drawCardImage(g);
		} else if (drawMode == 2) {
			drawAnimation(g, systemTime);
		}
	}

	private void drawCardImage(Graphics g) {
		SolitaryMIDlet.cardImages[cardSuit].offsetX = drawX;
		SolitaryMIDlet.cardImages[cardSuit].offsetY = drawY;
		// cardIndex starts at 1, so card 1 draws frame 0 of its suit's sheet.
		SolitaryMIDlet.cardImages[cardSuit].drawFrameUnshifted(g, cardIndex - 1);
	}

	public final void drawAnimation(Graphics g, long systemTime) {
		if (systemTime > animStart) {
			flipAnimation.startTime = animStart;
			flipAnimation.offsetX = drawX;
			flipAnimation.offsetY = drawY;
			Scene.clipToScreen(g);
			// drawAt returning false is taken as the flip having finished; the face is drawn and
			// drawMode becomes 0, so later frames skip the animation.
			boolean done = !flipAnimation.drawAt(g, systemTime);
			if (done) {
				drawCardImage(g);
				drawMode = 0;
			}
		} else {
			// Until animStart the card still shows its back.
			Scene.clipToScreen(g);
			g.drawImage(SolitaryMIDlet.cardBackImage.image, drawX, drawY,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
