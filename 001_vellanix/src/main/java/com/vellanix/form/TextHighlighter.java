/*
 * Marks every case-insensitive occurrence of a word in a text component with a translucent yellow
 * highlight and returns the offset of the first match, or -1 when there is none. Each call first
 * removes existing highlights drawn by any DefaultHighlightPainter, so only the latest word stays
 * marked.
 */
package com.vellanix.form;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

class TextHighlighter {
  protected JTextComponent component;
  protected Highlighter.HighlightPainter painter;

  public TextHighlighter(JTextComponent component) {
    this.component = component;
    // Alpha 130 of 255 lets the text show through the yellow.
    painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 255, 0, 130)); 
  }

  // Ham highlight tat ca voi 1 Chu Xac dinh
  public int highlightAll(String word) {
    int firstOffset = -1;
    Highlighter hilite = component.getHighlighter();
    Highlighter.Highlight[] highlights = hilite.getHighlights();
    
    // Remove highlights of all previous request words 
    for (int i=0; i<highlights.length; i++) {
      Highlighter.Highlight highlight = highlights[i];
      if (highlight.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter) {
        hilite.removeHighlight(highlight);
      }
    }

    // Clearing runs before this check, so a null or empty word just removes highlights and returns
    // -1.
    if (word == null || word.equals("")) {
      return -1;
    }

    String text = null;      
    try {
      Document doc = component.getDocument();
      // Both text and word are lowercased so matching ignores case while offsets still index the
      // document.
      text = doc.getText(0, doc.getLength()).toLowerCase();
    } catch (BadLocationException ex) {
      return -1;
    }
    
    word = word.toLowerCase();
    int pos = 0;
    int end = word.length();

    // Search for word and highlight
    while ((pos = text.indexOf(word, pos)) != -1) {
      try {
        hilite.addHighlight(pos, pos + end, painter);
      } catch (BadLocationException ex) {  }
      if (firstOffset == -1) {
        firstOffset = pos;
      }
      // Advancing by the word length gives non-overlapping matches: in "aaaa", "aa" is marked at 0
      // and 2 and the method returns 0.
      pos += end;
    }
    return firstOffset;
  }
}
