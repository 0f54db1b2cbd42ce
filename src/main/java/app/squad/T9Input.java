package app.squad;

import javax.microedition.lcdui.Canvas;

/**
 * Multi-tap keypad entry, limited by pixel width and by committed character count.
 */
public final class T9Input {

	public T9Input(BitmapFont font, int width, int maxChars, boolean keepCase) {
		// characters that each key cycles through as it is pressed repeatedly
		String keyMappings = " 0.,?!1'@-_():;&/%*#+<=>\"$" + "ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ9*#";

		this.keepCase = keepCase;
		measurer = font;
		maxWidth = width;
		this.maxChars = maxChars;
		
		keys = new String[12][];
		
		int off = 0;
		for (int key = 0; key < keys.length; key++) {
			// Key 0 has 2 characters, key 1 has 24, keys 7 and 9 have 5, keys 2..6 and 8 have 4,
			// and * and # have 1. Together they use up the mapping string exactly.
			keys[key] = new String[(key == 0) ? 2 : ((key == 1) ? 24 : ((key > 9) ? 1 : ((key == 7 || key == 9) ? 5 : 4)))];
			for (int k = 0; k < keys[key].length; k++)
				keys[key][k] = keyMappings.substring(off, off++ + 1);
		}
	}

	public final void setText(String newText) {
		text = newText;
		pendingChar = "";
		textLength = newText.length();
	}

	private void commitPending() {
		if (pendingChar.length() > 0) {
			text += pendingChar;
			pendingChar = "";
			textLength++;
			keyPressIndex = 0;
		}
	}

	private void applyCase() {
		byte previousChar;
		if (!keepCase && text.length() > 0)
			if ((previousChar = (byte)text.charAt(text.length() - 1)) >= 'A' && previousChar <= 'Z' || previousChar >= 'a' && previousChar <= 'z')
				pendingChar = pendingChar.toLowerCase();
	}

	/// Input handling
	// always reports the key as used
	public final boolean handleKey(int key) {
		// Key codes of '0'..'9', '*', '#'; the index is also the keys row.
		final int validKeys[] = { Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
			Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8,
			Canvas.KEY_NUM9, Canvas.KEY_STAR, Canvas.KEY_POUND };
		int code = -1;
		long now = System.currentTimeMillis();

		switch (key) {
			case -83:
				// A space is added only when nothing is pending and the cap allows it; otherwise this
				// press just commits the pending character.
				if (pendingChar.length() == 0 && measurer.measureString(text + " ") < maxWidth
						&& (textLength < maxChars || maxChars == -1)) {
					text += " ";
					textLength++;
				} else
					commitPending();
				break;
			case -80:
				// Deletes a committed character only when none is pending. A pending one is always
				// dropped.
				if (textLength > 0 && pendingChar.length() == 0)
					text = text.substring(0, --textLength);
				pendingChar = "";
				break;
			default:
				// translate T9 key and start the appropriate letter cycle
				for (int i = 0; i < validKeys.length; i++) {
					if (validKeys[i] == key) {
						code = i;
						break;
					}
				}
		}

		if (code != -1) {
			// the same key pressed again within 800 ms cycles through its characters; the cap
			// holds here too, as a refused press still starts a cycle
			if (oldCode == code && now - oldTime <= 800) {
				keyPressIndex = (keyPressIndex + 1) % keys[code].length;
				pendingChar = keys[code][keyPressIndex];
				applyCase();
				if (measurer.measureString(text + pendingChar) > maxWidth
						|| (textLength >= maxChars && maxChars != -1))
					pendingChar = "";
			} else {
				commitPending();
				// maxChars caps the committed character count; -1 means no cap.
				if (textLength < maxChars || maxChars == -1) {
					keyPressIndex = 0;
					pendingChar = keys[code][keyPressIndex];
					if (measurer.measureString(text + pendingChar) > maxWidth)
						pendingChar = "";
					else
						applyCase();
				}
			}
		}

		// Recorded for every key, so any other key ends a cycle.
		oldCode = code;
		oldTime = now;
		
		return true;
	}

	public final String getText() {
		return text + pendingChar;
	}

	private BitmapFont measurer;
	private String keys[][];
	// for length constraints
	private int maxWidth;
	private int maxChars;
	
	private int textLength;

	private int keyPressIndex;
	private int oldCode;
	private long oldTime;

	private String text;
	// the character that will be committed when another input, or text field shuts off service
	private String pendingChar;
	// when false, a letter typed after a letter is lowercased
	private boolean keepCase;
	
}
