/*
 * Static helpers that search, skip and slice byte arrays by position, plus a pattern replace built
 * on indexOfBytes. Every search takes an inclusive start index and returns the index found or -1,
 * and no method keeps state between calls. Whitespace means any byte at or below 0x20; Java bytes
 * are signed, so bytes 0x80 to 0xFF compare as negative and count as whitespace too.
 */
package com.vellanix.util;

public class ByteUtil
{
  public static byte[] replaceAll(byte[] source, byte[] pattern,
                                  byte[] replacement)
      throws java.io.IOException
  {
    int fromIndex = 0;
    int copyStartIndex = 0;
    java.io.ByteArrayOutputStream tmp =
        new java.io.ByteArrayOutputStream(source.length);

    int index;
    // Each match copies the untouched span before it, then the replacement, and resumes right
    // after the match, so matches never overlap: replacing "aa" with "b" in "aaa" finds index 0,
    // resumes at 2, finds nothing more and gives "ba".
    while ( (index = indexOfBytes(source, fromIndex, pattern)) >= 0)
    {
      tmp.write(source, copyStartIndex, index - copyStartIndex);
      tmp.write(replacement);
      copyStartIndex = fromIndex = index + pattern.length;
    }

    // Writes the tail after the last match, or the whole source when nothing matched.
    tmp.write(source, copyStartIndex, source.length - copyStartIndex);

    byte[] arrayTmp = tmp.toByteArray();
    byte[] resultArray = new byte[arrayTmp.length];
    System.arraycopy(arrayTmp, 0, resultArray, 0, resultArray.length);

    return resultArray;
  }

  /***************************************************************************
   * Trying to find a pattern in source array
   *
   * @param source
   * @param fromIndex
   * @param pattern
   * @return int -index where pattern found, otherwise -1 *
   */
  public static int indexOfBytes(byte[] source, int fromIndex, byte[] pattern)
  {
    // For a 10-byte source and a 3-byte pattern maxIndex is 8, so the last start tried is 7, whose
    // match would end at index 9.
    int maxIndex = source.length - pattern.length + 1;
    // NOTE: maxIndex points to a index, where full pattern can be found
    //       so below the index increment is properly maxIndex-1

    for (int index = fromIndex; index < maxIndex; index++)
    {
      // Cheap first-byte test before comparing the rest of the pattern.
      if (pattern[0] != source[index])
      {
        continue;
      }

      int j;
      for (j = 1; j < pattern.length; j++)
      {
        if (pattern[j] != source[index + j])
        {
          break;
        }
      }

      // j reaches pattern.length only when the inner loop found no mismatch; a one-byte pattern
      // matches on the first-byte test alone.
      if (j >= pattern.length)
      {
        return index;
      }
    }

    return -1;
  }

  /***************************************************************************
   * @param source
   * @param fromIndex start index (including) for erarch
   * @param find      a byte, which position we need
   * @return int - byte position, otherwise -1 *
   */
  public static int indexOfByte(byte[] source, int fromIndex, byte find)
  {
    int maxIndex = source.length;
    int i;

    for (i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] == find)
      {
        break;
      }
    }

    // i ends at maxIndex when no byte matched, including when fromIndex is already at or past the
    // end.
    if (i >= maxIndex)
    {
      return -1;
    }
    return i;
  }

  public static int indexOfWhitespace(byte[] source, int fromIndex)
  {
    int maxIndex = source.length;
    int i;

    for (i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] <= 0x20)
      {
        return i;
      }
    }

    return -1;
  }

  public static int indexOfNonWhitespace(byte[] source, int fromIndex)
  {
    int maxIndex = source.length;
    int i;

    for (i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] > 0x20)
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the first index at or after fromIndex whose byte differs from skip, or -1 when only
   * skip bytes remain.
   */
  public static int skipByte(byte[] source, int fromIndex, byte skip)
  {
    int i = fromIndex;
    for (; i < source.length; i++)
    {
      if (source[i] != skip)
      {
        break;
      }
    }
    if (i >= source.length)
    {
      return -1;
    }
    return i;
  }

  /**
   * Gives the same result as indexOfNonWhitespace.
   */
  public static int skipWhitespace(byte[] source, int fromIndex)
  {
    int i = fromIndex;
    for (; i < source.length; i++)
    {
      if (source[i] > 0x20)
      {
        break;
      }
    }
    if (i >= source.length)
    {
      return -1;
    }
    return i;
  }

  /**
   * Gives the same result as indexOfWhitespace.
   */
  public static int skipNonWhitespace(byte[] source, int fromIndex)
  {
    int i = fromIndex;
    for (; i < source.length; i++)
    {
      if (source[i] <= 0x20)
      {
        break;
      }
    }
    if (i >= source.length)
    {
      return -1;
    }
    return i;
  }

  public static byte[] copyOfRange(byte[] source, int start, int end)
      throws IllegalArgumentException
  {
    // end is exclusive, and start equal to end yields an empty array; a negative end is rejected
    // by start > end because start cannot be negative here.
    if ( (end > source.length) || (start < 0) || (start > end))
    {
      throw new IllegalArgumentException();
    }
    int length = end - start;
    byte[] newArray = new byte[length];
    System.arraycopy(source, start, newArray, 0, length);
    return newArray;
  }

  /***************************************************************************
   * Searches for a pattern ('find') outside quoter symbols
   *
   * @param source
   * @param fromIndex start index (including) for search
   * @param find      a byte, which position we need
   * @return position (index) if found, otherwise -1
   */
  public static int indexOfOutsideQuotes(byte[] source, int fromIndex,
                                         byte find, byte quote)
  {
    int maxIndex = source.length;
    // posQuote holds where the current run of quote bytes began, and any byte that is neither
    // quote nor find clears it. A find byte is returned when no run precedes it or its distance
    // from the run start is even: with quote '"' and find ',', in "\"\"," the comma at index 2 is
    // returned, while in "\",x," the first comma (distance 1) is skipped and the second, after x
    // cleared the run, is returned.
    int posQuote = -1;

    for (int i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] == quote)
      {
        if (posQuote < 0)
        {
          posQuote = i;
        }
        continue;
      }

      if (source[i] == find)
      {
        if ( (posQuote < 0) || (i - posQuote) % 2 == 0)
        {
          return i;
        }
        continue;
      }
      if (posQuote >= 0)
      {
        posQuote = -1;
      }
    }

    return -1;
  }

  public static int indexOfDelimiterOrSpace(byte[] source, int fromIndex,
                                            byte find)
  {
    int maxIndex = source.length;
    // Same run rule as indexOfOutsideQuotes, with find as the run byte and any whitespace byte as
    // the target.
    int posQuote = -1;
    for (int i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] == find)
      {
        if (posQuote < 0)
        {
          posQuote = i;
        }
        continue;
      }
      if (source[i] <= 0x20)
      {
        if ( (posQuote < 0) || (i - posQuote) % 2 == 0)
        {
          return i;
        }
        continue;
      }
      if (posQuote >= 0)
      {
        posQuote = -1;
      }
    }
    return -1;
  }

  public static int indexOfDelimiterOrNonSpace(byte[] source, int fromIndex,
                                               byte find)
  {
    int maxIndex = source.length;
    // Same run rule, with find as the run byte and any non-whitespace byte as the target.
    int posQuote = -1;
    for (int i = fromIndex; i < maxIndex; i++)
    {
      if (source[i] == find)
      {
        if (posQuote < 0)
        {
          posQuote = i;
        }
        continue;
      }
      if (source[i] > 0x20)
      {
        if ( (posQuote < 0) || (i - posQuote) % 2 == 0)
        {
          return i;
        }
        continue;
      }
      if (posQuote >= 0)
      {
        posQuote = -1;
      }
    }
    return -1;
  }

}
