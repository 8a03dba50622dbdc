package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Various string manipulation tools. Most of these operations are very basic and
 * required mostly because the MIDP/J2ME platform lacks the functionality present
 * in Java SE.
 * 
 */
public final class StringUtil {
	/**
	 * Per-font table of widths for chars 0–255, filled by measureCharWidths.
	 */
	private static final Hashtable widthCache = new Hashtable();
	private static final Hashtable widthCaches = new Hashtable();
	private static char[] breakChars = new char[] { ' ', '\n'};
	
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
	        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	
	
	/**
	 * Returns the index of one byte array in another byte array
	 * 
	 * @param source
	 *            the source array
	 * @param searchString
	 *            the searched sequence
	 * @requires searchString.length <= source.length - startIndex
	 */
	public static int indexOfBytes(final byte[] source, final byte[] searchString,
	        final int startIndex, final int endIndex) {
		// A match may start no later than endIndex - 1, but it may run past endIndex up to
		// source.length. searchString must not be empty. Searching "cd" in "abcd" from 0 to 4
		// returns 2.
		for (int i = startIndex; i < endIndex; i++) {
			for (int k = 0; (i + k) < source.length
			        && searchString[k] == source[i + k]; k++) {
				if (k == searchString.length - 1) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the index of one byte array in another byte array
	 * 
	 * @param source
	 *            the source array
	 * @param searchString
	 *            the searched sequence
	 * @param startIndex
	 *            the starting index in the source array
	 * @requires searchString.length <= source.length - startIndex
	 */
	private static int indexOfBytesFrom(final byte[] source,
	        final byte[] searchString, final int startIndex) {
		return indexOfBytes(source, searchString, startIndex, source.length);
	}

	/**
	 * Strips certain segments from a byte array if the amount of bytes
	 * removed are larger than minRemoved bytes;
	 * 
	 * @param source
	 *            the data to be checked
	 * @param startSequence
	 *            the start sequence of the removed part
	 * @param endSequence
	 *            the end sequence of the removed part
	 * @param minRemoved
	 *            the minimum amount of bytes to be removed for the deed to be
	 *            worthwhile
	 * @return the copy of the source array where the segments have been
	 *         removed
	 */
	public static ByteChunk removeSegments(final byte[] source,
	        final byte[] startSequence, final byte[] endSequence,
	        final int minRemoved) {
		// Works in place: source itself is changed and wrapped in the result.
		int end = 0;
		int search = 0;
		int last = source.length;
		boolean removed = false;

		while (-1 != (search = indexOfBytesFrom(source, startSequence, search))) {
			end = indexOfBytesFrom(source, endSequence, search);
			if (-1 != end) {
				// A segment is cut only when the bytes between its markers exceed minRemoved. The
				// cut takes the markers too, shifts the tail left and fills the freed end with
				// spaces. search is not advanced, so the shifted data is scanned again from the
				// same index.
				if (end - search - startSequence.length > minRemoved) {
					final int endAll = end + endSequence.length;
					System.arraycopy(source, endAll, source, search, source.length
					        - endAll);
					for (int i = search + source.length - endAll,
					        e = source.length; i < e; i++) {
						source[i] = ' ';
					}

					removed = true;
				} else {
					// A segment that is too short is kept, and the search resumes after its end
					// marker.
					search = end + endSequence.length;
				}
			} else {
				break;
			}
		}

		// The returned length drops trailing spaces only when something was removed. With "<" ">"
		// and minRemoved 2, "ab<1234>cd" becomes "abcd" with length 4.
		if (removed) {
			for (int i = source.length - 1; i >= 0; i--) {
				if (source[i] != ' ') {
					last = i + 1;
					break;
				}
			}
		}

		return new ByteChunk(source, last);
	}

	/**
	 * Measure the widths of a set of characters for determining the text
	 * length quickly during word wrap tasks
	 * 
	 * @param fnt
	 *            the current font
	 * @return the set of character widths as an array
	 */
	public static int[] measureCharWidths(final Font fnt) {
		// Only chars 0–255 are measured. Calling again replaces this font's widths and clears its
		// other cache.
		final int[] widths = new int[256];

		for (int i = 0; i < 256; i++) {
			widths[i] = fnt.stringWidth((new Character((char) i)).toString());
		}

		widthCache.put(fnt, widths);
		widthCaches.put(fnt, new Hashtable());

		return widths;
	}

	/**
	 * Truncates a string to a given image width 
	 * 
	 * @param inputString
	 *            the string
	 * @param truncateText
	 *            the text to add to the end of the string
	 * @param fnt
	 *            the font to use for measuring the text width
	 * @param width
	 *            the maximum width to use
	 * @return the truncated string
	 */
	public static String truncateToWidth(final String inputString, final String truncateText,
	        final Font fnt, final int width) {
		if (fnt.stringWidth(inputString) <= width) {
			return inputString;
		}

		// Drops one char at a time from the end until the text plus truncateText fits.
		// truncateText alone must fit in width, or the index goes below zero and substring throws.
		int i = inputString.length();
		while (true) {
			final String shortened = inputString.substring(0, i) + truncateText;

			if (fnt.stringWidth(shortened) <= width) {
				return shortened;
			}
			--i;
		}
	}

	/**
	 * Measures the width of part of the string;
	 * 
	 * @param fnt
	 *            the font to measure with
	 * @param text
	 *            the string to measure
	 * @param startIndex
	 *            the start index
	 * @param offset
	 *            the nuber of chars to move forward from start index
	 */
	private static int measureSubstring(final Font fnt, final String text,
	        final int startIndex, final int offset) {

		// offset is inclusive, so offset + 1 chars are measured.
		return fnt.stringWidth(text.substring(startIndex, startIndex + offset + 1));
	}

	/**
	 * Measures a string's width
	 * 
	 * @param fnt
	 *            the font to measure with
	 * @param text
	 *            the string to measure
	 */
	public static int stringWidth(final Font fnt, final String text) {
		return fnt.stringWidth(text);
	}

	/**
	 * Creates a string from a vector of strings separated by commas
	 * 
	 * @param input
	 *            the vector of strings to be appended
	 * @return the resulting combined string
	 */
	public static String joinWithComma(final Vector input) {
		final StringBuffer concat = new StringBuffer();
		final Enumeration e = input.elements();

		while (e.hasMoreElements()) {
			concat.append(e.nextElement().toString()).append(",");
		}

		// Removes the trailing comma. An empty vector gives "".
		if (concat.length() > 0) {
			return concat.deleteCharAt(concat.length() - 1).toString();
		}
		return "";
	}

	/**
	 * Gets the index of the third '/' in a String; the char and occurrence
	 * parameters are not used
	 * 
	 * @param text
	 *            the string in question
	 * @param c
	 *            the searched char
	 * @param occurrence
	 *            the searched occurrence
	 */
	public static int indexOfThirdSlash(final String text, final char c,
	        final int occurrence) {
		int count = 0;

		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '/') {
				count++;
			}

			if (count == 3) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Parses a key-value pair Hashtable from a stream. The input data
	 * is parsed until an empty line or the end of the stream is found.
	 * 
	 * @param stream
	 *            the source input stream to parse from
	 * @requires Key-value pairs are separated by = and the properties
	 *           themselves by \n at the end of the data 
	 * @return the parsed key-value pair properties as a Hashtable
	 */
	public static Hashtable readProperties(final InputStream stream) {
		final Hashtable props = new Hashtable();

		try {
			while (true) {
				final String line = readLine(stream).trim();

				// Stops at the first empty line, at end of stream, or at a line reading "[EOS]". A
				// read error also ends parsing and keeps the pairs read so far.
				if ("[EOS]".equals(line) || line.length() == 0) {
					break;
				}

				// The key is the text before the first '='. The value runs only to the next '=',
				// so "a=b=c" gives b. A line with no '=' gets the value "".
				final String key = fieldAt(line, "=", 0);
				final String value = fieldAt(line, "=", 1);

				props.put(key.trim(), value.trim());
			}
		} catch (final ReadException e) {
		}

		return props;
	}

	/**
	 * Reads a line from an input stream
	 * 
	 * @param stream
	 *            the stream to read from
	 * @return the read line of text
	 */
	public static String readLine(final InputStream stream) throws ReadException {
		final StringBuffer line = new StringBuffer();
		int currentByte;
		boolean breakFound = false;

		try {
			// Bytes are read one at a time, so nothing after the line is taken from the stream.
			final ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();

			while (-1 != (currentByte = stream.read())) {
				// The '\n' is not included. A preceding '\r' stays in the line, and readProperties
				// trims it.
				if ('\n' == currentByte) {
					breakFound = true;
					break;
				} else {
					lineBytes.write(currentByte);
				}
			}

			// "[EOS]" is returned only when the stream ended before any char or break was read.
			if (!breakFound && 0 == lineBytes.size()) {
				return "[EOS]";
			}
			line.append(new String(lineBytes.toByteArray(), "UTF-8"));

		} catch (final IOException e) {
			throw new ReadException("Error reading line ("
			        + e.getMessage() + ")!");
		}

		return line.toString();
	}

	/**
	 * Extracts a substring between two separators at a given offset
	 * It is used for extracting the nth "column" from a "tabular"
	 * dataset.
	 * 
	 * @param complete
	 *            the source string
	 * @param separator
	 *            the separator string
	 * @param column
	 *            the offset from the beginning of the string
	 */
	public static String fieldAt(final String complete,
	        final String separator, final int column) {
		int startPosition = 0;
		int endPosition = complete.indexOf(separator);

		for (int i = 0; i < column; i++) {
			startPosition = complete.indexOf(separator, startPosition + 1);

			if (-1 == startPosition) {
				return "";
			}

			endPosition = complete.indexOf(separator, startPosition + 1);
		}

		return complete.substring(startPosition > 0 ? startPosition + 1 : 0,
		        -1 != endPosition ? endPosition : complete.length());
	}

	/**
	 * Reads the specified amount of bytes from an input stream and returns an
	 * array
	 * 
	 * @param stream
	 *            the stream to read from
	 * @param amount
	 *            the amount of bytes to read
	 */
	public static byte[] readFully(final InputStream stream, final int amount)
	        throws IOException {
		int count = 0;
		int read = 0;

		final byte[] out = new byte[amount];

		// Loops because a single read may return fewer bytes than asked. The array always has
		// length amount; a stream that ends before amount bytes throws EOFException.
		while (read != amount && -1 != count) {
			count = stream.read(out, read, amount - read);
			if (-1 == count) {
				throw new EOFException();
			}

			read += count;
		}

		return out;
	}

	/**
	 * Reads all the bytes from an input stream
	 * 
	 * @param stream
	 *            the stream to read
	 * @return the read data
	 */
	public static BinaryBlob readAllBytes(final InputStream stream)
	        throws IOException {
		return readAllChunks(stream, new byte[5000]);
	}

	/**
	 * Reads chunks of bytes from an input stream
	 * 
	 * @param stream
	 *            the stream to read
	 * @param chunk
	 *            the initial chunk, whose length is the chunk size to use
	 * @return the read data
	 */
	public static BinaryBlob readAllChunks(final InputStream stream,
	        byte[] chunk) throws IOException {
		int read = 0;
		int offset = 0;
		final int chunkSize = chunk.length;
		final Vector allBlocks = new Vector();

		// Each chunk is filled completely before a new one is allocated.
		while (-1 != (read = stream.read(chunk, offset, chunkSize - offset))) {
			offset += read;

			if (offset == chunkSize) {
				allBlocks.addElement(chunk);

				chunk = new byte[chunkSize];
				offset = 0;
			}
		}

		final int blocks = allBlocks.size();

		// With 5000-byte chunks, 12000 bytes give two full blocks plus an offset of 2000, copied
		// into one 12000-byte array. Data that fits one chunk is returned without copying.
		if (blocks > 0) {
			int copyTo = 0;
			final byte[] buffer = new byte[blocks * chunkSize + offset];
			byte[] block = null;

			for (int i = 0, e = blocks; i < e; i++) {
				block = (byte[]) allBlocks.elementAt(i);

				System.arraycopy(block, 0, buffer, copyTo, block.length);

				copyTo += chunkSize;
			}

			System.arraycopy(chunk, 0, buffer, copyTo, offset);
			allBlocks.removeAllElements();

			return new BinaryBlob(buffer, buffer.length, false);
		}

		return new BinaryBlob(chunk, offset, true);
	}

	/**
	 * Splits a string into tokens separated by a set separator. The separator
	 * is not included in the result
	 * 
	 * @param source
	 *            the string to parse
	 * @param delimiter
	 *            the separator
	 * @return a Vector of strings
	 */
	public static Vector splitString(final String source, final String delimiter) {
		final Vector result = new Vector();

		int start = 0;
		int found = 0;

		while (start < source.length()) {
			found = source.indexOf(delimiter, start);

			if (-1 == found) {
				result.addElement(source.substring(start, source.length()));

				break;
			}
			result.addElement(source.substring(start, found));

			// Resumes past the whole delimiter. "a,b,,c" gives a, b, "", c. A trailing delimiter
			// adds no empty last token.
			start = found + delimiter.length();
		}

		return result;
	}

	public static String toHex(final byte[] bytes) {
		int pos = 0;
		final char[] hex = new char[bytes.length << 1];

		for (int i = 0, e = bytes.length; i < e; i++) {
			// The byte is widened to int before the shift, and & 0xf keeps only the high nibble.
			// Output is lower case; 0xAB gives "ab".
			hex[pos++] = hexDigits[bytes[i] >>> 4 & 0xf];
			hex[pos++] = hexDigits[bytes[i] & 0xf];
		}

		return new String(hex);
	}

	/**
	 * Converts a hex string to an integer
	 * 
	 * @param hex
	 *            the string to convert
	 * @return the converted int
	 */
	public static int hexToInt(final String hex) {
		int result = 0;
		int base = 1;

		final String localHex = hex.trim().toLowerCase();

		// Digits are weighted from the right: "1f" gives 1 * 16 + 15 = 31. Upper-case digits are
		// lowered first, so "1F" gives 31 too.
		for (int i = localHex.length() - 1; i >= 0; i--, base <<= 4) {
			final char c = localHex.charAt(i);
			int digit;

			for (digit = 0; digit < hexDigits.length; digit++) {
				if (hexDigits[digit] == c) {
					break;
				}
			}

			// Unknown characters count as -1
			if (digit == hexDigits.length) {
				digit = -1;
			}

			result += base * digit;
		}

		return result;
	}

	/**
	 * Gets the host name from a URI
	 * 
	 * @param uri
	 *            the fully qualified URI
	 * @return the host name
	 */
	public static String getHost(final String uri) {
		final String part = fieldAt(uri, "/", 2);

		final int port = part.indexOf(":");

		return -1 == port ? part : part.substring(0, port);
	}

	/**
	 * Gets the path from a URI string
	 * 
	 * @param uri
	 *            the fully qualified URI string
	 * @return the entire URI excluding the protocol specifier and the host
	 */
	public static String getPath(final String uri) {
		final int slash = indexOfThirdSlash(uri, '/', 3);

		// A URI with nothing after the host has the path "/".
		return -1 == slash ? "/" : uri.substring(slash, uri.length());
	}

	/**
	 * Extracts the id part of a profile picture URL
	 * 
	 * @param url
	 *            the picture URL
	 * @return the id part, or null if none was found
	 */
	public static String extractProfileId(final String url) {
		final String qIdStart = "/q";
		final String tIdStart = "/t";
		final String idEnd = "_";

		final String PROFILE_PICTURE_HOST = "http://profile.ak.facebook.com";

		int prefixLength = qIdStart.length();

		if (-1 != url.indexOf(PROFILE_PICTURE_HOST)) {
			// "/q" is tried before "/t". The id ends at the first '_' anywhere in the string.
			int profileIdStart = url.indexOf(qIdStart);

			if (-1 == profileIdStart) {
				profileIdStart = url.indexOf(tIdStart);
				prefixLength = tIdStart.length();
			}

			final int profileIdEnd = url.indexOf(idEnd);
			if (-1 != profileIdStart) {
				if (-1 != profileIdEnd) {
					return url.substring(profileIdStart + prefixLength, profileIdEnd);
				}
			}
		}

		return null;
	}

	/**
	 * Replaces all the occurrences of a substring with another substring
	 * 
	 * @param original
	 *            the original string
	 * @param searchString
	 *            the string to search for in the original string
	 * @param replacement
	 *            the string to replace original occurrences of searchString
	 */
	public static String replaceAll(final String original,
	        final String searchString, final String replacement) {
		String retVal = original;

		// Each pass searches on from the end of the last replacement, so replacement may contain
		// searchString. searchString must be non-empty, or the loop never ends.
		for (int pos = 0; -1 != (pos = retVal.indexOf(searchString, pos));) {
			retVal = retVal.substring(0, pos) + replacement
			        + retVal.substring(pos + searchString.length());
			pos += replacement.length();
		}

		return retVal;
	}

	// Characters and their escape sequences
	private static final String encodeTable[][] = new String[][] { new String[] {
	        "\\/" }, new String[] { "/" } };

	// Characters and their URL escapes
	private static final String[][] urlEscapes = new String[][] {
	        new String[] { "%", "!", "\"", "#", "$", "&", "'", "(", ")", "*", "+", ",",
	                "/", "=", "?", "@", " " },
	        new String[] { "%25", "%21", "%22", "%23", "%24", "%26", "%27", "%28", "%29",
	                "%2A", "%2B", "%2C", "%2F", "%3D", "%3F", "%40", "+" } };

	/**
	 * Escapes URL characters in a string, such as one parameter value
	 * 
	 * @param value
	 *            the string to operate on
	 * @return the copy of the string with escaped characters
	 */
	public static String escapeUrl(final String value) {
		String escaped = value;

		// Pairs are applied in table order. '%' is escaped first, so the escapes added later stay
		// as they are, and '+' is escaped before spaces become '+', so "a b+c" gives "a+b%2Bc".
		for (int i = 0; i < urlEscapes[0].length; i++) {
			escaped = replaceAll(escaped, urlEscapes[0][i], urlEscapes[1][i]);
		}

		return escaped;
	}

	/**
	 * Word wraps a string into lines
	 * 
	 * @param fnt
	 *            the current font
	 * @param text
	 *            the current text
	 * @param lineWidth
	 *            the maximum width of a line
	 * @return the lines of the wrapped text
	 */
	public static Vector wrapText(final Font fnt, final String text,
	        final int lineWidth) {
		final int MIN_CUT_LENGTH = 10;

		int txtBegPos, txtEndPos, txtWidth;

		final Vector returnVal = new Vector();

		final int lastPos = text.length() - 1;
		txtBegPos = 0;

		// An empty text has no lines.
		if (-1 == lastPos) {
			return returnVal;
		}

		int oldTxtEndPos;
		oldTxtEndPos = 0;

		while (true) {
			// The candidate end is the next space or newline after the last accepted break, or the
			// last char.
			txtEndPos = findBreak(text, oldTxtEndPos);

			txtWidth = measureSubstring(fnt, text, txtBegPos, txtEndPos
			        - txtBegPos);

			boolean breakAtTheEnd = false;

			if ('\n' == text.charAt(txtEndPos)) {
				// Output string and continue
				breakAtTheEnd = true;
			}
			// Too wide: fall back to the previous break. The break char starts the next line and
			// is removed by trim.
			if (txtWidth > lineWidth) {
				// The breaking position is after the limit.
				// We cut it at the last break
				txtEndPos = oldTxtEndPos;

				// No break fits on this line. Grow the cut from at least MIN_CUT_LENGTH chars
				// until the measured width reaches the line width.
				if (oldTxtEndPos == txtBegPos) {
					// No break fits on the line, so cut inside the word
					int cutOff = MIN_CUT_LENGTH;
					if (MIN_CUT_LENGTH > lastPos - 1) {
						cutOff = lastPos - 1;
					}

					do {
						++cutOff;
					} while (measureSubstring(fnt, text,
					        txtBegPos, cutOff) < lineWidth);

					txtEndPos = txtBegPos + cutOff - 1;
				}

				returnVal.addElement(text.substring(txtBegPos, txtEndPos)
				        .trim());
				// Set breaking point
				txtBegPos = txtEndPos;
				oldTxtEndPos = txtEndPos;
			} else if (txtEndPos == lastPos) {
				// Copy the rest of the string
				returnVal.addElement(text.substring(txtBegPos).trim());

				// A text ending in a newline gets a final empty line.
				if (breakAtTheEnd) {
					returnVal.addElement("");
				}
				break;
			} else if (breakAtTheEnd) {
				returnVal.addElement(text.substring(txtBegPos, txtEndPos)
				        .trim());
				txtBegPos = txtEndPos;
				oldTxtEndPos = txtEndPos;
			} else {
				oldTxtEndPos = txtEndPos;
			}
		}

		return returnVal;
	}

	/**
	 * Finds the next position to break a word wrapped string
	 * 
	 * @param text
	 *            the string to check
	 * @param lastBreak
	 *            the position to start the search after
	 * @return the position that was found
	 */
	private static int findBreak(final String text, final int lastBreak) {
		final int pos = lastBreak + 1;

		int ret = text.length() - 1;

		for (int j = 0; j < breakChars.length; j++) {
			final int found = text.indexOf(breakChars[j], pos);

			// Returns the earliest space or newline after lastBreak, or the last index when there is
			// none.
			if (found < ret && found != -1) {
				ret = found;
			}
		}

		return ret;
	}

	/**
	 * Replaces every 's' with 't' from the character before the last '.'
	 * of an image URL onwards
	 * 
	 * @param imgUrl
	 *            the image URL
	 * @return the mapped URL
	 */
	public static String mapImageExtension(final String imgUrl) {
		// Everything from the char before the last '.' is mapped. "pic_s.jpg" gives "pic_t.jpg".
		final String path = imgUrl
		        .substring(0, ((imgUrl.lastIndexOf('.')) - 1));

		String ext = imgUrl.substring((imgUrl.lastIndexOf('.')) - 1);

		ext = replaceAll(ext, "s", "t");

		return path + ext;
	}

	/**
	 * Formats a file size in a readable format
	 * 
	 * @param fileSize
	 *            the file size in bytes
	 * @return the formatted string depending on the file size
	 */
	public static String formatSize(final long fileSize) {
		long size = fileSize;
		String fileSizeStr;

		// 1572864 bytes is 1536 KB. That gives megaSize 1 and decimal (1536 - 1024) * 10 / 1024 = 5,
		// so "1.5 MB". Under 1 KB gives "0 KB".
		size /= 1024;

		final long megaSize = size / 1024;

		if (megaSize > 0) {
			fileSizeStr = megaSize
			        + "."
			        + ((size - (megaSize << 10)) * 10 / 1024) + " MB";
		} else {
			fileSizeStr = size + " KB";
		}

		return fileSizeStr;
	}

	/**
	 * This method removed all the charas from a string that are not numbers or
	 * the + character
	 * 
	 * @param text
	 *            the string to process
	 * @return a clean string with only numbers and +
	 */
	public static String digitsOnly(final String text) {
		final StringBuffer digits = new StringBuffer();

		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);

			// '+' is kept only as the first char: "+12 34" gives "+1234".
			if (i == 0) {
				if (Character.isDigit(c) || c == '+') {
					digits.append(c);
				}
			} else {
				if (Character.isDigit(c)) {
					digits.append(c);
				}
			}
		}

		return digits.toString();
	}

}
