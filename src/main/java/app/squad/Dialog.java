/*
 * Serves as the base for menu screens. render draws shared chrome: a header backdrop, the title,
 * and a bottom bar with two soft-key labels and a joystick indicator. It then shifts the origin 53
 * px down and calls the subclass's draw, laying a help box over it when help is up. Chrome is
 * rebuilt only while backgroundUpdate is set, which construction, help toggles and onHide request;
 * the indicator is also redrawn when setArrows marks it. onKey maps keys, opens or closes help and
 * tracks the held key, and onEvent replays that key on timer ticks before the subclass's handleKey
 * and handleEvent see input.
 */
package app.squad;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Dialog implements Screen {
	/**
	 * timerFreq only decides whether the dialog is scheduled with the canvas, since any nonzero
	 * value makes the same call. Layout offsets come from the canvas size: width 176 gives margin
	 * 10 and textLeft 14, so boxes are 156 px wide.
	 */
	public Dialog(GameCanvas canvas, Assets sprites, String titleText, String assistLabelL, String assistLabelR, boolean showsArrows, int timerFreq, String helpText) {
		this.canvas = canvas;
		images = sprites;

		title = titleText;
		this.showsArrows = showsArrows;
		helpMessage = helpText;
		if (timerFreq != 0)
			canvas.schedule(this, -1, 70);
		
		keyDown = false;
		// setLabels runs after showsArrows is stored because setArrows reads it to pick
		// arrowState; here only the right arrow flag is set.
		setLabels(assistLabelL, assistLabelR, false, true);
		helpShown = false;
		backgroundUpdate = true;

		// stop all rendering in nested render while help is up
		suppressRedraw = false;
		arrowUpdate = true;

		labelTop = canvas.height - 16;
		arrowTop = canvas.height - 17;
		joystickTop = canvas.height - 21;
		margin = canvas.width / 2 - 78;
		textLeft = margin + 4;
	}

	public final void init(GameCanvas canvas) { }

	/**
	 * Ignored when the dialog has no help text, and a request for the current state does nothing,
	 * so the background is rebuilt only on a real change.
	 */
	public final void setHelpShown(boolean enable) {
		if (enable != helpShown && helpMessage != null) {
			helpShown = enable;
			// force refresh of background
			backgroundUpdate = true;
		}
	}

	public void onHide() {
		// force refresh of background
		backgroundUpdate = true;
	}

	/// Shared drawing
	// draws a centred dialog box
	public final int drawDialog(Graphics g, String header, String content, int color) {
		return drawDialogWithOptions(g, header, content, color, new String[0], 0);
	}

	/**
	 * Returns 0 without drawing while suppressRedraw is set, which keeps a subclass's own boxes
	 * from drawing over the help box.
	 */
	public final int drawDialogWithOptions(Graphics g, String header, String content, int color, String options[], int current) {
		if (suppressRedraw)
			return 0;
		
		// The origin is already 53 px down from render, so this clip and the -53 in top refer to
		// the whole screen. For example, height 208 and three wrapped lines give boxHeight 57, so
		// top is (208-57)/2-53 = 22 and the method returns 79.
		g.setClip(0, -53, canvas.width, canvas.height);
		Vector args = GameCanvas.wrapText(content, images.arialWhite, canvas.width - textLeft * 2 + 4);
		// 27px of frame and header plus 10px per text line
		int boxHeight = 27 + 10 * args.size();
		// Each option adds 12 px plus 4 px once, so two options turn 57 into 85.
		if (options.length > 0)
			boxHeight += 12 * options.length + 4;
		
		final int top = (canvas.height - boxHeight) / 2 - 53;
		final int border = 2;
		
		g.setColor(color);
		g.fillRoundRect(margin - border, top - border, canvas.width - margin * 2 + 2 * border + 1, boxHeight + 2 * border, 15, 15);
		g.setColor(0xffffff);
		g.fillRoundRect(margin, top, canvas.width - margin * 2 + 1, boxHeight, 15, 15);
		g.setColor(0x13277);
		g.fillRoundRect(margin + border, top + border, canvas.width - margin * 2 - border - 1, boxHeight - border * 2, 15, 15);
		
		images.verdanaWhite.drawString(g, header, canvas.width / 2, top + 6, false);
		canvas.drawLines(args, images.arialWhite, canvas.width - textLeft * 2,
			textLeft, top + 20, true);

		for (int o = 0; o < options.length; o++) {
			// Options stack up from the box bottom: the last starts 28 px above it, moved down by
			// the font's character height, and each earlier one sits 12 px higher.
			final int optTop = top + boxHeight - 16 - (options.length - o) * 12 + images.arialWhite.getCharHeight();
			BitmapFont font = (o == current) ? images.arialPurple : images.arialWhite;
			
			if (o == current) {
				g.setColor(0xffcc00);
				g.fillRect(textLeft, optTop - 2, canvas.width - textLeft * 2, 10 + 1);
			}
			
			font.drawString(g, options[o], canvas.width / 2, optTop, false);
		}
		
		// returns the dialog's bottom y value
		return top + boxHeight;
	}

	/**
	 * Only the selected row gets the yellow band, purple fonts and arrows. The value font follows
	 * the field-name font, so both switch together; the arrows sit arrowMargin either side of
	 * valueLeft.
	 */
	public final void drawRow(Graphics g, int top, boolean isSelected, String fieldName, String value, int valueLeft, boolean hasLeftArrow, boolean hasRightArrow, int arrowMargin) {
		final BitmapFont font;
		final BitmapFont valueFont;

		if (isSelected) {
			font = images.verdanaPurple;
			g.setColor(0xffcc00);
			g.fillRect(0, top, canvas.width, 12 + 1);
			top += 3;

			// draw both arrows; disabled ones come from the lower half of the image
			g.setClip(valueLeft - arrowMargin - 6, top, 8, 8 + 1);
			// Each arrow is navArrows under an 8 by 9 clip. The left one shows the image's left 8
			// px, and the right one is drawn 8 px further left so its right 8 px show; a disabled
			// arrow shifts the image up 9 px.
			g.drawImage(images.navArrows, valueLeft - arrowMargin - 6, top - (hasLeftArrow ? 0 : 9), Graphics.TOP | Graphics.LEFT);
			g.setClip(valueLeft + arrowMargin, top, 8, 8 + 1);
			g.drawImage(images.navArrows, valueLeft + arrowMargin - 8, top - (hasRightArrow ? 0 : 9), Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, canvas.width, canvas.height);
			top -= 3;
		} else
			font = images.verdanaWhite;

		
		font.drawString(g, fieldName, canvas.width / 2 - 84, top + 2, true);

		valueFont = (font != images.verdanaWhite) ? images.arialPurple : images.arialWhite;
		valueFont.drawString(g, value, valueLeft, top + 3, false);
	}

	public final void setLabels(String assistLabelL, String assistLabelR, boolean arrowsL, boolean arrowsR) {
		setArrows(arrowsL, arrowsR);
		leftLabel = assistLabelL;
		rightLabel = assistLabelR;
	}

	/**
	 * arrowUpdate makes the next render redraw the joystick indicator even when the background is
	 * not rebuilt.
	 */
	public final void setArrows(boolean left, boolean right) {
		arrowUpdate = true;
		arrowLeft = left;
		arrowRight = right;

		// indicator frame: 0 both arrows, 1 right only, 2 left only, 3 none
		arrowState = 3;
		// Arrows are indicated only for dialogs created with showsArrows.
		if (showsArrows && (arrowLeft || arrowRight))
			arrowState = arrowLeft && arrowRight ? 0 : (arrowRight ? 1 : 2);
	}

	/**
	 * The subclass content is drawn on every call, 53 px down, while the chrome above it is drawn
	 * only when requested.
	 */
	public final void render(Graphics g) {
		if (backgroundUpdate) {
			g.setColor(0x1347b);
			g.fillRect(0, 0, canvas.width, 1 + 1);
			g.fillRect(0, 2, (canvas.width - images.backdrop.getWidth()) / 2, 29 + 2);
			g.fillRect(canvas.width - (canvas.width - images.backdrop.getWidth()) / 2, 2, (canvas.width - images.backdrop.getWidth()) / 2, 29 + 2);
			g.fillRect(0, 33, canvas.width, 1 + 1);

			g.drawImage(images.backdrop, canvas.width / 2, 2, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(images.grassStrip, 0, 35, Graphics.TOP | Graphics.LEFT);

			images.verdanaPurple.drawString(g, title, canvas.width / 2, 38, false);
			
			g.fillRect(0, 50, canvas.width, canvas.height - 53 - 26);
			g.drawImage(images.headerBar, 0, canvas.height - 30, Graphics.TOP | Graphics.LEFT);
			g.fillRect(0, canvas.height - 20, canvas.width, 20);

			// clipped arrows
			g.setClip(canvas.width / 2 - 2 - 15, arrowTop, 15, 12 + 1);
			// Each arrow-bar half is clipped to 15 by 13; with no label and no help, the image
			// shifts up 13 px to show its other frame.
			g.drawImage(images.arrowBar, canvas.width / 2 - 2 - 15, arrowTop - (helpShown || leftLabel != null ? 0 : 13), Graphics.TOP | Graphics.LEFT);
			g.setClip(canvas.width / 2 + 2, arrowTop, 15, 12 + 1);
			g.drawImage(images.arrowBar, canvas.width / 2 + 2 - 15, arrowTop - (helpShown || rightLabel != null ? 0 : 13), Graphics.TOP | Graphics.LEFT);
			
			// While help is up, the soft keys read Back and OK in place of the dialog's labels.
			if (leftLabel != null || helpShown)
				images.verdanaWhite.drawString(g, helpShown ? "Back" : leftLabel, canvas.width / 2 - 2 - 15 - 1, labelTop, 1);
			
			if (rightLabel != null || helpShown)
				images.verdanaWhite.drawString(g, helpShown ? "OK" : rightLabel, canvas.width / 2 + 2 + 15 + 1, labelTop, true);
		}
		
		if (backgroundUpdate || arrowUpdate) {
			arrowUpdate = false;
			g.setClip((canvas.width - 8) / 2, joystickTop, 8, 10 + 10);
			// The indicator image holds 8 px wide frames side by side; help forces frame 3,
			// otherwise arrowState picks the frame.
			g.drawImage(images.joystickButtons, (canvas.width - 8) / 2 - 8 * (helpShown ? 3 : arrowState), joystickTop, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(0, 0, canvas.width, canvas.height);

		// suppressRedraw is set only around draw, so subclass calls to drawDialog draw nothing
		// while help is up; the help box below still draws. Other subclass drawing is not
		// affected.
		if (helpShown)
			suppressRedraw = true;
			
		g.translate(0, 53);
		draw(g);
		suppressRedraw = false;
		// The background stays until it is asked for again.
		backgroundUpdate = false;

		if (helpShown)
			drawDialog(g, "Help", helpMessage, 0x55dd55);
		
		g.translate(0, -53);
	}

	public abstract void draw(Graphics g);
	
	public final void onCommand() {
		// A command while help is showing only closes help, and onBack is not called.
		if (helpShown) {
			setHelpShown(false);
			return;
		}
		
		onBack();
	}

	public void onBack() {
		// let subclasses do whatever they want
	}

	public void onShow() {
		// allow subclasses to do whatever they want w/ updates
	}

	/**
	 * After the -82 mapping, keys -84 and -81 leave open help as it is and are still reported
	 * used. A new or changed key restarts the repeat count that onEvent checks.
	 */
	public final boolean onKey(int key) {
		// -82 is handled like -83
		if (key == -82)
			key = -83;

		// key 9 opens help; while help is shown, keys other than -84 and -81 close it
		if (key == Canvas.KEY_NUM9 && helpMessage != null && !helpShown)
			setHelpShown(true);
		else if (key != -84 && key != -81 && helpShown)
			setHelpShown(false);
		else if (!helpShown) {
			if (!keyDown || oldKey != key) {
				keyDown = true;
				keyRepeats = 0;
				oldKey = key;
			}

			return handleKey(key);
		}
			
		return true;
	}

	public abstract boolean handleKey(int key);

	/**
	 * Clearing keyDown stops onEvent from replaying the held key on later ticks.
	 */
	public final boolean onKeyReleased() {
		keyDown = false;
		
		return false;
	}
	
	/**
	 * While help is shown, any input other than a held-key tick returns false without reaching
	 * handleEvent.
	 */
	public final boolean onEvent(int input) throws Exception {
		// Input -1 while a key is held counts ticks. The first three still reach handleEvent with
		// -1; from the fourth on, the held key is replayed through onKey each tick.
		if (keyDown && input == -1) {
			if (keyRepeats >= 3)
				return onKey(oldKey);
			else
				++keyRepeats;
		} else if (helpShown)
			return false;

		return handleEvent(input);
	}
	
	public boolean handleEvent(int eventType) throws Exception {  return false;  }

	/**
	 * menuBar holds two stacked frames. The clip shows one half, and highlighted shifts the image
	 * up to show the lower one; the title is purple when highlighted or emphasized.
	 */
	public final void drawBanner(Graphics g, String title, int top, boolean highlighted, boolean emphasized) {
		g.setClip(0, top, canvas.width, images.menuBar.getHeight() / 2);
		g.drawImage(images.menuBar, canvas.width / 2, top - (highlighted ? (images.menuBar.getHeight() / 2) : 0), Graphics.TOP | Graphics.HCENTER);
		canvas.drawText(title, !emphasized && !highlighted ? images.verdanaWhite : images.verdanaPurple, canvas.width, 0, top + 4, false);
	}

	public final void drawBanner(Graphics g, String title, int top, boolean highlighted) {
		drawBanner(g, title, top, highlighted, false);
	}

	private final int labelTop;
	private final int arrowTop;
	private final int joystickTop;
	private final int margin;
	private final int textLeft;
	/**
	 * Key-repeat state is static, so every Dialog instance shares it.
	 */
	private static int keyRepeats;
	private static int oldKey;
	private static boolean keyDown;
	public GameCanvas canvas;
	public Assets images;
	public String title;
	public String leftLabel;
	public String rightLabel;
	public String helpMessage;
	public boolean helpShown;
	/**
	 * Set by construction, help toggles and onHide; render clears it after one full chrome redraw.
	 */
	public boolean backgroundUpdate;
	private boolean showsArrows;
	private boolean arrowLeft;
	private boolean arrowRight;
	// only matters w/ enduring dialogs like help
	private boolean suppressRedraw;
	private boolean arrowUpdate;
	private int arrowState;

}
