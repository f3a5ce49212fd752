package com.vellanix.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.Normalizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Vietnamese typing (Telex) for text components. While the Vietnamese flag is on, a typed key
 * that Telex gives a meaning changes the word before the caret instead of being inserted:
 * aa, ee, oo give a circumflex, aw, ow, uw a breve or horn, dd gives đ; s, f, r, x, j put the
 * acute, grave, hook, tilde or dot tone on the last vowel of the word, and z removes the tone.
 * With the flag off, keys pass through unchanged.
 */
public class BasicKeyListener extends KeyAdapter {

	private static final String VOWELS = "aăâeêioôơuưy";
	private static final String TONE_KEYS = "sfrxjz";
	/** combining marks of the tones s, f, r, x, j */
	private static final String TONE_MARKS = "\u0301\u0300\u0309\u0303\u0323";

	private boolean vietnamese = false;

	public BasicKeyListener() {
	}

	public void setVietnamese(boolean value) {
		vietnamese = value;
	}

	public boolean isVietnamese() {
		return vietnamese;
	}

	public void keyTyped(KeyEvent e) {
		if (!vietnamese || !(e.getSource() instanceof JTextComponent) || e.isAltDown() || e.isControlDown())
			return;
		JTextComponent text = (JTextComponent) e.getSource();
		if (!text.isEditable() || text.getSelectionStart() != text.getSelectionEnd())
			return;
		char key = e.getKeyChar();
		int caret = text.getCaretPosition();
		Document doc = text.getDocument();
		try {
			// the word before the caret
			int start = caret;
			while (start > 0 && Character.isLetter(doc.getText(start - 1, 1).charAt(0)))
				start--;
			if (start == caret)
				return;
			String word = doc.getText(start, caret - start);
			String changed = apply(word, key);
			if (changed == null)
				return;
			doc.remove(start, word.length());
			doc.insertString(start, changed, null);
			e.consume();
		} catch (BadLocationException ex) {
		}
	}

	/**
	 * The word changed by the key, or null when the key does not change it.
	 */
	static String apply(String word, char key) {
		char lower = Character.toLowerCase(key);
		char last = word.charAt(word.length() - 1);
		String base = Normalizer.normalize(String.valueOf(last), Normalizer.Form.NFD);
		char lastBase = Character.toLowerCase(base.charAt(0));
		String marks = base.substring(1);
		String head = word.substring(0, word.length() - 1);

		// letter modifiers act on the last letter
		String modified = null;
		if (lower == 'd' && lastBase == 'd' && marks.length() == 0)
			modified = Character.isUpperCase(last) ? "Đ" : "đ";
		else if (lower == lastBase && (lower == 'a' || lower == 'e' || lower == 'o') && marks.indexOf('\u0302') < 0)
			modified = Normalizer.normalize(base + "\u0302", Normalizer.Form.NFC);
		else if (lower == 'w' && lastBase == 'a' && marks.indexOf('\u0306') < 0)
			modified = Normalizer.normalize(base + "\u0306", Normalizer.Form.NFC);
		else if (lower == 'w' && (lastBase == 'o' || lastBase == 'u') && marks.indexOf('\u031B') < 0)
			modified = Normalizer.normalize(base + "\u031B", Normalizer.Form.NFC);
		if (modified != null)
			return head + modified;

		// tones act on the last vowel of the word
		int toneIndex = TONE_KEYS.indexOf(lower);
		if (toneIndex < 0)
			return null;
		for (int i = word.length() - 1; i >= 0; i--) {
			String decomposed = Normalizer.normalize(String.valueOf(word.charAt(i)), Normalizer.Form.NFD);
			String vowelBase = decomposed;
			for (int t = 0; t < TONE_MARKS.length(); t++)
				vowelBase = vowelBase.replace(String.valueOf(TONE_MARKS.charAt(t)), "");
			String vowel = Normalizer.normalize(vowelBase, Normalizer.Form.NFC);
			if (VOWELS.indexOf(Character.toLowerCase(vowel.charAt(0))) < 0)
				continue;
			String toned = (lower == 'z') ? vowel
					: Normalizer.normalize(vowelBase + TONE_MARKS.charAt(toneIndex), Normalizer.Form.NFC);
			if (toned.equals(String.valueOf(word.charAt(i))))
				return null;
			return word.substring(0, i) + toned + word.substring(i + 1);
		}
		return null;
	}
}
