/*
 * Turns a parenthesized text search filter, such as (&(cn=a*)(sn>=b)), into BER. parseFilter maps
 * &, | and ! to tags 160, 161 and 162 around their sub-filters. Each sub-filter is found by
 * readSubFilter and encoded by a fresh parser over the same array, and any other filter goes to
 * parseItem. getEncoded parses once and caches the result. Malformed input, including running past
 * the array or a bad escape, becomes LdapException ERROR_FILTER.
 */
package ValleMex;

import java.io.ByteArrayOutputStream;

/*
 * Parses a textual search filter into its BER encoding.
 */
public class FilterParser {
	private byte[] data;
	private int position;

	private BerBuffer parsed = null;
	
	public FilterParser(byte[] data, int startPos) {
		this.data = data;
		this.position = startPos;
	}

	/*
	 * Skips over the next parenthesized sub-filter; returns null if none follows.
	 */
	private FilterParser readSubFilter() throws ConnException {
		// Counts parenthesis depth and skips the byte after each backslash. The returned parser
		// starts at the opening parenthesis, and this parser's position ends just past the
		// matching close.
		int parenSum = 0, startPos = this.position;
		
		if (data[this.position] != '(')
			return null;
		
		while (this.position < data.length) {
			switch (data[this.position++]) {
			case '(':
				parenSum++;
				break;
			case ')':
				parenSum--;
				break;
			case '\\':
				this.position++;
			}

			if (parenSum == 0)
				return new FilterParser(data, startPos);
		}
		throw new LdapException(LdapException.ERROR_FILTER);
	}

	/**
	 * outerTag is set to the final state so that writeBuffer wraps the attribute and value. A
	 * presence filter instead returns the attribute alone under tag 135.
	 */
	private BerBuffer parseItem() throws ConnException {
		int stringStart = position, parseState = 0;
		BerBuffer bb = new BerBuffer();
		BerBuffer subBuffer = null;

		try {
			// find the '=' that ends the attribute description
			while (data[position] != '=') position++;

			switch (data[position - 1]) {
				case '>':
					parseState = 165;  //greater or equal
					break;
				case '<':
					parseState = 166;  //less or equal
					break;
				case '~':
					parseState = 168;  //approximate match
					break;
			}

			int stringEnd = position;
			if (parseState != 0)
				stringEnd--;

			byte[] attr = new byte[stringEnd - stringStart];
			System.arraycopy(data, stringStart, attr, 0, stringEnd - stringStart);
			bb.writeOctetString(attr);
			position++;
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (true) {
				byte c = data[position++];

				/*
				 * Parse states:
				 * 0 = nothing read after '='
				 * 135 = presence, a lone '*' so far
				 * 163 = equality value
				 * 164 = substrings
				 * 165, 166, 168 = greater or equal, less or equal, approximate match
				 */
				boolean wildCard = (c == '*');
				// For cn=ab*c, the '*' turns state 163 into 164 and files ab as the initial part
				// (0x80). At ')', c becomes the final part (0x82), and the parts are wrapped in a
				// sequence.
				if (wildCard) {
					switch (parseState) {
						case 0:
							parseState = 135;
							break;
						case 135:
							parseState = 164;
							break;
						case 163:  //initial substring
							parseState = 164;
							subBuffer = new BerBuffer();
							subBuffer.writeBytesWithTag(out.toByteArray(), 0x80);
							break;
						case 164: {  //any substring
							byte[] outArray = out.toByteArray();
							if (outArray.length > 0)
								subBuffer.writeBytesWithTag(outArray, 0x81);
							break;
						}
						default:
							throw new LdapException(LdapException.ERROR_FILTER);
					}
					
					out = new ByteArrayOutputStream();
					continue;
				}
				
				if (c == ')') {
					byte[] outArray;
					
					switch (parseState) {
					case 135:  //presence
						bb = new BerBuffer();
						bb.writeBytesWithTag(attr, parseState);
						return bb;
					case 163:  //approx or equality
					case 165:
					case 166:
					case 168:
						outArray = out.toByteArray();
						bb.writeOctetString(outArray);
						break;
					case 164:  //substring
						outArray = out.toByteArray();

						if (outArray.length > 0)
							subBuffer.writeBytesWithTag(outArray, 0x82);
						
						subBuffer.setSequenceTag();
						bb.writeRaw(subBuffer.toByteArray());
						break;
					}
					
					bb.outerTag = parseState;
					return bb;
				}

				// The first ordinary byte fixes the type: equality, or substrings with no initial
				// part when it follows a lone '*'.
				switch (parseState) {
				case 0:  //filter type not set yet
					parseState = 163;
					break;
				case 135:  //presence
					parseState = 164;
					subBuffer = new BerBuffer();
					break;
				}
				
				// A backslash and two hex digits stand for one byte (RFC 4515), e.g. \28 for '('.
				if (c == '\\') {
					c = (byte) Integer.parseInt("" + (char) data[position] + (char) data[position + 1], 16);
					position += 2;
				}
				out.write(c);
			}
		} 
		catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
			throw new LdapException(LdapException.ERROR_FILTER);
		}
	}
	
	private void parseFilter() throws ConnException {
		try {
			if (data[position++] != '(')
				throw new LdapException(LdapException.ERROR_FILTER);

			parsed = new BerBuffer();
			
			int tagType;
			switch (data[position]) {
				case '&':
					tagType = 160;
					break;
				case '|':
					tagType = 161;
					break;
				case '!':
					tagType = 162;
					break;
				default:
					parsed.writeBuffer(parseItem());
					return;
			}
			
			// The loop below ends at the first byte that is not '(', such as the closing
			// parenthesis.
			position++;
			
			FilterParser subFilter;
			while ((subFilter = readSubFilter()) != null) {
				parsed.writeBuffer(subFilter.getEncoded());
			}
			
			parsed.outerTag = tagType;
			return;
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			throw new LdapException(LdapException.ERROR_FILTER);		
		}		
	}

	public BerBuffer getEncoded() throws ConnException {
		if (parsed == null) parseFilter();
		return parsed;
	}
	
}
