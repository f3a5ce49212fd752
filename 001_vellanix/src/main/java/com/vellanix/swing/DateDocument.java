/*
 * Keeps a text field's content a partial or full date whose day, month and year fields follow the
 * order in pattern and are split by separator. A single typed character is checked, placed into
 * the field the caret is in, and may overwrite a digit, spill into the next field or add a
 * separator; any longer insertion is spliced in and reparsed. Each path reparses the fields with
 * parseField into the public day, month and year values and then, unless it returns early,
 * replaces the whole text with the string formatDate rebuilds.
 */
package com.vellanix.swing;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import com.vellanix.util.StringUtil;

public class DateDocument extends PlainDocument {
  /**
   * The single field delimiter, used both to split the text and as the only non-digit character a
   * keystroke may add.
   */
  protected static char separator = '/';
  /**
   * Pattern "0" prints a whole number with no leading zeros; formatDate adds any padding itself.
   */
  protected static DecimalFormat formatter = new DecimalFormat("0");

  /**
   * Field order written as the letters D, M and Y; the index of a letter is the index of its field
   * in the split text.
   */
  protected String pattern;
  protected JTextComponent component;

  /**
   * -1 means the field is missing, empty or not a number; these values are refreshed on each
   * insertion.
   */
  public int day = -1;
  public int month = -1;
  public int year = -1;

  public DateDocument(JTextComponent component) {
    this.component = component;
    setPattern("DMY");
  }

  public DateDocument(JTextComponent component, String pattern) {
    this.component = component;
    setPattern(pattern);
  }

  public void setPattern(String value) {
    pattern = value;
  }

  public String getPattern() {
    return pattern;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    // One-character insertions are handled as keystrokes; longer ones, such as a paste, go to the
    // else branch.
    if (str.length()==1) {
      boolean validChar = false;

      char ch = str.charAt(0);
      validChar = (ch>='0' && ch<='9') || ch==separator;
      if (!validChar) return;

      // Only meaningful for digits, since every separator path returns before this value is used.
      int num = (int)ch-(int)'0';

      String txt = getText(0, getLength());

      boolean begin = false;
      // True when the caret sits just before an existing separator, so that a typed separator can
      // simply step over it.
      if (txt.length()>offset)
        begin = (txt.charAt(offset)==separator);


      Vector part = StringUtil.toVector(txt, String.valueOf(separator));
      boolean set = false;
      int i = 0;
      int j = 0;
      int stext = 0;
      String txt2 = "";

      // Finds the field holding offset: i becomes its index and j the position inside it, while
      // stext counts field lengths plus one per separator. Example: "12/05/2020" with offset 4
      // gives i=1 and j=1, between the 0 and the 5 of 05.
      while (!set && i<part.size()) {
        j = offset-stext;
        txt2 = (String)part.elementAt(i);
        stext += txt2.length();
        if (offset<=stext) set = true;
        else i++;
        stext++;
      }

      // A caret past the last field of the pattern drops the keystroke.
      if (i>=pattern.length()) return;

      char c = pattern.charAt(i);

      if (txt2.endsWith(separator+"") && j>=txt2.length()) {
        if (j<txt2.length()) offset++;
        j = 0;
        i++;
        if (i>=pattern.length()) return;
        c = pattern.charAt(i);
      } else if ((c=='D' || c=='M') && j==2) {
        j = 0;
        i++;
        if (i>=pattern.length()) return;
        c = pattern.charAt(i);
        offset++;
      } else if (c=='Y' && j==4) {
        j = 0;
        i++;
        if (i>=pattern.length()) return;
        c = pattern.charAt(i);
        offset++;
      }

      // These values come from the text as it was before this keystroke.
      day = parseField('D', part);
      month = parseField('M', part);
      year = parseField('Y', part);

      String txt1 = "";
      if (i<part.size()) txt1 = part.elementAt(i).toString();

      // The three branches below share one scheme, each with its field's bound: 31 for D, 12 for M
      // and 10000 for Y.
      if (c=='D') {
        if (day<0) {
          // With no day entered yet, a separator is ignored unless offset lies past the end of the
          // text.
          if (ch==separator) {
            if (offset>getLength())
              super.insertString(getLength(), str, attr);
            return;
          }
          // The first digit typed into an empty field becomes its value.
          day = num;
        } else {
          if (ch==separator) {
            // A separator typed in a filled field steps over an existing one, or is appended at
            // the end when a later field exists. Otherwise it is inserted inside only if the trial
            // text still splits into at most three parts and passes the bound checks.
            if (begin && offset<getLength())
              component.setCaretPosition(component.getCaretPosition()+1);
            else if (offset>=getLength() && i<pattern.length()-1) {
              super.insertString(getLength(), separator+"", null);
            } else if (offset>0) {
              String s = txt.substring(0, offset)+str+txt.substring(offset, txt.length());
              part = StringUtil.toVector(s, String.valueOf(separator));
              day = parseField('D', part);
              month = parseField('M', part);
              year = parseField('Y', part);
              if (part.size()<=3 && day<31 && month<12 && year<10000)
                super.insertString(offset, str, null);
            }
            return;
          }
          // A digit first tries insertion at j; for example, "1" with j=1 and digit 5 gives "15".
          String txt0 = txt1.substring(0, j)+num+txt1.substring(j, txt1.length());
          int day0 = Integer.parseInt(txt0);
          boolean last = false;

          // If a mid-field insertion overflows 31, the digit at j is overwritten instead, and if
          // that still overflows the field restarts as the single digit. last marks a digit
          // landing at the end of the field.
          if (j<txt1.length()) {
            if (day0>31) {
              txt0 = txt1.substring(0, j)+num;
              if (j<txt1.length()-1)
                txt0 += txt1.substring(j+1, txt1.length());
              else
                last = true;
              day0 = Integer.parseInt(txt0);
            }
            if (day0>31) {
              day0 = num;
              txt0 = String.valueOf(num);
            }
          } else last = true;

          if (day0<=31) {
            // A mid-field insertion can give three digits that still fit: "12" with 0 typed at j=0
            // gives "012", which is cut to "01", so the day becomes 1.
            if (txt0.length()>2) {
              txt0 = txt0.substring(0, 2);
              day0 = Integer.parseInt(txt0);
            }
            // "00" is refused, which leaves the old day and field text in place.
            if (!txt0.equals("00")) {
              day = day0;
              part.setElementAt(txt0, i);
            }
          } else {
            // An appended digit that overflows, such as "4" followed by "5" giving 45, moves on: a
            // separator is added at the end if needed and the digit is retyped at offset+1 as the
            // first digit of the next field. In the last field the field stays as it was.
            if (last) {
              if (i<pattern.length()-1) {
                if (offset==getLength())
                  super.insertString(offset, separator+"", null);
                insertString(offset+1, str, null);
                return;
              }
            }
          }
        }
      } else if (c=='M') {
        if (month<0) {
          if (ch==separator) {
            if (offset>getLength())
              super.insertString(getLength(), str, attr);
            return;
          }
          month = num;
        } else {
          if (ch==separator) {
            if (begin && offset<getLength())
              component.setCaretPosition(component.getCaretPosition()+1);
            else if (offset>=getLength() && i<pattern.length()-1) {
              super.insertString(getLength(), separator+"", null);
            } else if (offset>0) {
              String s = txt.substring(0, offset)+str+txt.substring(offset, txt.length());
              part = StringUtil.toVector(s, String.valueOf(separator));
              day = parseField('D', part);
              month = parseField('M', part);
              year = parseField('Y', part);
              if (part.size()<=3 && day<31 && month<12 && year<10000)
                super.insertString(offset, str, null);
            }
            return;
          }
          String txt0 = txt1.substring(0, j)+num+txt1.substring(j, txt1.length());
          int day0 = Integer.parseInt(txt0);
          boolean last = false;

          if (j<txt1.length()) {
            if (day0>12) {
              txt0 = txt1.substring(0, j)+num;
              if (j<txt1.length()-1)
                txt0 += txt1.substring(j+1, txt1.length());
              else
                last = true;
              day0 = Integer.parseInt(txt0);
            }
            if (day0>12) {
              day0 = num;
              txt0 = String.valueOf(num);
            }
          } else last = true;

          if (day0<=12) {
            if (txt0.length()>2) {
              txt0 = txt0.substring(0, 2);
              day0 = Integer.parseInt(txt0);
            }
            if (!txt0.equals("00")) {
              month = day0;
              part.setElementAt(txt0, i);
            }
          } else {
            if (last) {
              if (i<pattern.length()-1) {
                if (offset==getLength())
                  super.insertString(offset, separator+"", null);
                insertString(offset+1, str, null);
                return;
              }
            }
          }
        }
      } else if (c=='Y') {
        if (year<0) {
          if (ch==separator) {
            if (offset>getLength())
              super.insertString(getLength(), str, attr);
            return;
          }
          year = num;
        } else {
          if (ch==separator) {
            if (begin && offset<getLength())
              component.setCaretPosition(component.getCaretPosition()+1);
            else if (offset>=getLength() && i<pattern.length()-1) {
              super.insertString(getLength(), separator+"", null);
            } else if (offset>0) {
              String s = txt.substring(0, offset)+str+txt.substring(offset, txt.length());
              part = StringUtil.toVector(s, String.valueOf(separator));
              if (part.size()>pattern.length()) return;
              day = parseField('D', part);
              month = parseField('M', part);
              year = parseField('Y', part);
              if (part.size()<=3 && day<31 && month<12 && year<10000)
                super.insertString(offset, str, null);
            }
            return;
          }
          String txt0 = txt1.substring(0, j)+num+txt1.substring(j, txt1.length());
          int day0 = Integer.parseInt(txt0);
          boolean last = false;

          if (j<txt1.length()) {
            if (day0>10000) {
              txt0 = txt1.substring(0, j)+num;
              if (j<txt1.length()-1)
                txt0 += txt1.substring(j+1, txt1.length());
              else
                last = true;
              day0 = Integer.parseInt(txt0);
            }
            if (day0>10000) {
              day0 = num;
              txt0 = String.valueOf(num);
            }
          } else last = true;

          if (day0<=10000) {
            if (txt0.length()>4) {
              txt0 = txt0.substring(0, 4);
              day0 = Integer.parseInt(txt0);
            }
            if (!txt0.equals("0000")) {
              year = day0;
              part.setElementAt(txt0, i);
            }
          } else {
            if (last) {
              if (i<pattern.length()-1) {
                if (offset==getLength())
                  super.insertString(offset, separator+"", null);
                insertString(offset+1, str, null);
                return;
              }
            }
          }
        }
      }

      // The text is rebuilt from the values, so formatDate's clamping and padding apply to the
      // whole text.
      String s = formatDate(day, month, year, part);

      // A separator typed at the end is kept here, because formatDate never emits a trailing one.
      if (ch==separator && offset>=getLength()) {
        s += ch;
        offset++;
      }

      // Content is replaced through the super methods, which bypass this filter.
      super.remove(0, getLength());
      super.insertString(0, s, attr);

      // The caret is moved only when offset falls inside the new text.
      if (offset<getLength())
        component.setCaretPosition(offset+1);
    } else {
      // For a longer insertion, the string is spliced into the current text, split, parsed and
      // rebuilt. A field that does not parse becomes -1, and the text is cut off before it.
      String s = getText(0, offset)+str+getText(offset, getLength()-offset);
      Vector part = StringUtil.toVector(s, String.valueOf(separator));

      day = parseField('D', part);
      month = parseField('M', part);
      year = parseField('Y', part);

      s = formatDate(day, month, year, part);
      super.remove(0, getLength());
      super.insertString(0, s, attr);
    }

  }

  /**
   * Rebuilds the text in pattern order, clamping day to 31, month to 12 and year to 9999, and
   * stops before the first field whose value is negative; day 12, month -1 and year 2020 give
   * "12".
   */
  private String formatDate(int day, int month, int year, Vector part) {
    if (day>31) day = 31;
    if (month>12) month = 12;
    if (year>9999) year = 9999;
    char c;

    String s = "";
    String s1;
    int l = 0;
    for (int i=0; i<pattern.length(); i++) {
      if (i<part.size()) s1 = (String)part.elementAt(i);
      else s1 = "";
      int l1 = s1.length();

      c = pattern.charAt(i);

      if (c=='D') {
        if (day<0) return s;

        if (i>0) {
          s += separator;
          l++;
        }

        // Both branches print the plain number; the old field width l1 is used below.
        if (s1.length()>0) s1 = formatter.format(day);
        else s1 = String.valueOf(day);

        // Left-pads with zeros up to the old field width but never past two digits, so a typed
        // "05" keeps its zero while "5" stays "5".
        while (s1.length()<l1 && s1.length()<2)
          s1 = "0"+s1;
        s += s1;
        l += s1.length();
      } else if (c=='M') {
        if (month<0) return s;

        if (i>0) {
          s += separator;
          l++;
        }

        if (s1.length()>0) s1 = formatter.format(month);
        else s1 = String.valueOf(month);

        while (s1.length()<l1 && s1.length()<2)
          s1 = "0"+s1;
        s += s1;
        l += s1.length();
      }

      if (c=='Y') {
        if (year<0) return s;

        if (i>0) {
          s += separator;
          l++;
        }

        s1 = String.valueOf(year);

        // The year is padded up to its old width, at most four digits; an old "0020" with value 20
        // stays "0020".
        while (s1.length()<l1 && s1.length()<4)
          s1 = "0"+s1;
        s += s1;
        l += s1.length();
      }
    }

    return s;
  }

  /**
   * Returns the value of the field whose letter is id. It returns -1 when the pattern lacks the
   * letter, when the split text has no part at that index, or when the part, after one separator
   * is stripped from each end, is empty or not an integer.
   */
  private int parseField(char id, Vector part) {
    int idx = pattern.indexOf(id);
    String s;
    if (idx<0 || idx>=part.size()) return -1;

    s = (String)part.elementAt(idx);
    if (s.length()>0 && s.charAt(0)==separator)
      s = s.substring(1, s.length());
    if (s.length()>0 && s.charAt(s.length()-1)==separator)
      s = s.substring(0, s.length()-1);
    if (s.length()==0) return -1;

    int val;
    try {
      val = Integer.parseInt(s);
    } catch (Exception ex) {
      return -1;
    }

    return val;
  }
}
