package com.talnora.fpl.ita.secu.bw.client.crypto.utils;

/**
 * Utility class to manage CryptoUtils whit byte arrays
 */
public class ByteUtils {
	
	/** Reference table to map number to hexadecimal coding **/
	private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Constructor
	 */
	private ByteUtils(){}

	/**
	 * Convert a bytes array in hexadecimal string representation
	 * @param hashInBytes bytes array
	 * @return string with two characters by byte representing the char in hexadecimal
	 */
	public static String bytesToHex(byte[] hashInBytes) {
		if (hashInBytes == null) {
			return null;
		}
		
	    char[] hexChars = new char[hashInBytes.length * 2];
	    for ( int j = 0; j < hashInBytes.length; j++ ) {
	        int v = hashInBytes[j] & 0xFF;
	        hexChars[j * 2] = HEX_ARRAY[v >>> 4];
	        hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Convert a string to a byte array with the hexadecimal data
	 * @param s the hexadecimal
	 * @return the hexadecimal into an array of byte 
	 */
	public static byte[] hexToBytes(String s) {
		
		if ( s.isEmpty()) {
			return null;
		}
		
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));        
	        }
	    return data;
	}
	
	/**
	 * Converts a part of a byte array having its bytes coded in BCD form into a long
	 * @param value
	 * 			the array containing the BCD data
	 * @param offset
	 * 			the array entry to start at
	 * @param length
	 * 			the number of bytes to consider (0-8)
	 * @return the long representing the given BCD
	 */
	public static long extractBinaryCodedDecimal(final byte[] value, final int offset, final int length) {
		// The number starts beginning from the low side
		long result = 0;
		long base = 1;
		
		// Process each byte from less significant
		for (int i = length * 2; i > 0;) {
			
			// We are interested in only two digits (from 0 to 9)
			byte digit = value[offset + ((i-1) / 2)];
			
			// Get flag to see if we should consider low or high for the value
			boolean isLow = (i % 2 == 0);
			
			// Remove extra and shift high (if necessary)
			digit = (byte) (isLow ? (digit & 0x0F) : (digit & 0xF0) >> 4);
			
			// Add the number represented by the X digit
			result += digit * base;
			
			// Move the base to the next value
			base *= 10;
			
			// Go on to next digit, from less significant to most significant
			--i;
		}
		
		return result;
	}
	
	
	
	/**
	 * Compute the sum of the size of the arrays
	 * 
	 * @param arrays
	 *            the arrays
	 * @return the size of the final array
	 */
	public static int sumOfSize(final byte[]... arrays) {
		int sum = 0;
		for (byte[] a : arrays) {
			sum += a.length;
		}
		return sum;
	}

	/**
	 * Concatenate the given arrays
	 * 
	 * @param arrays
	 *            the arrays
	 * @return the concatenation of the given arrays
	 */
	public static byte[] concatenateArrays(final byte[]... arrays) {
		// Allocate the final array
		final byte[] concatenated = new byte[sumOfSize(arrays)];

		// Copy the arrays
		int currentSize = 0;
		for (byte[] a : arrays) {
			System.arraycopy(a, 0, concatenated, currentSize, a.length);
			currentSize += a.length;
		}
		return concatenated;
	}

	/**
	 * Concatenate the given arrays
	 * 
	 * @param totalSize
	 *            the total size that will be required (to prevent a recall of {@link #sumOfSize(byte[][])})
	 * @param arrays
	 *            the arrays to concatenate
	 * @return the concatenation of the given arrays
	 */
	public static byte[] concatenateArrays(final int totalSize, final byte[]... arrays) {
		// Allocate the final array
		final byte[] concatenated = new byte[totalSize];

		// Copy the arrays
		int currentSize = 0;
		for (byte[] a : arrays) {
			System.arraycopy(a, 0, concatenated, currentSize, a.length);
			currentSize += a.length;
		}
		return concatenated;
	}

	/**
	 * Concatenate the given arrays
	 * 
	 * @param array
	 *            the array to copy to a properly sized new array
	 * @return the concatenation of the given arrays
	 */
	public static byte[] concatenateArrays(final byte[] array) {
		return concatenateArrays(sumOfSize(array), array);
	}

	/**
	 * Add a low significant byte to the given array (the result array has a one byte bigger length, and the added
	 * byte is set to the low significant byte).
	 * 
	 * @param array
	 *            the array to increase in size
	 * @param b
	 *            the byte to add
	 * @return the array created when adding the given byte
	 */
	public static byte[] appendByte(final byte[] array, final byte b) {
		byte[] from = array;
		byte[] to = new byte[from.length + 1];
		System.arraycopy(from, 0, to, 0, from.length);
		to[to.length - 1] = b;

		// Clear the byte array copied
		clearByteArray(from);

		return to;
	}

	/**
	 * Return wordLength bytes array of int over the type byte.
	 * 
	 * @param value
	 *            The value to interpret as bytes of data
	 * @param wordLength
	 *            the number of bytes to consider
	 * @return An array of bytes of {@code wordLength} values
	 */
	public static byte[] intToByteArray(final int value, final int wordLength) {
		final byte[] dataAsByteArray = new byte[wordLength];
		int x = value;
		for (int i = (wordLength - 1), s = 0; i >= 0; i--, s += 8) {
			dataAsByteArray[i] = (byte) ((x >> s) & 0xFF);
		}
		return dataAsByteArray;
	}

	/**
	 * @param value
	 *            the array that is to be converted to chars
	 * @return the array of char, each char originating from a byte in the given array
	 */
	public static char[] byteToCharArray(final byte[] value) {
		final char[] charArray = new char[value.length];
		for (int i = 0; i < value.length; i++) {
			charArray[i] = (char) value[i];
		}
		return charArray;
	}

	/**
	 * xor the {@code numberOfBytes} first bytes of two arrays. Details: For each byte batch of two sources, performs
	 * the logical xor. The arrays must both be bigger than {@code numberOfBytes}.
	 * 
	 * @param a
	 *            the first array
	 * @param b
	 *            the second array
	 * @param numberOfBytes
	 *            the number of bytes to process (and the length of the result)
	 * @return the result
	 */
	public static byte[] xor(final byte[] a, final byte[] b, final int numberOfBytes) {
		if ((numberOfBytes > a.length) || (numberOfBytes > b.length)) {
			throw new IllegalArgumentException("Number of bytes to xor is too big for the chosen arrays");
		}

		final byte[] xor = new byte[numberOfBytes];
		for (int i = 0; i < numberOfBytes; i++) {
			xor[i] = (byte) (a[i] ^ b[i]);
		}

		return xor;
	}

	/**
	 * Get a `long` from a byte Array.
	 * 
	 * @param bytes
	 *            The byte Array
	 * @return A `long` corresponding to the Array content, or 0 if bytes is null or empty.
	 */
	public static long getLong(final byte[] bytes) {

		long result = 0;

		if (bytes == null) {
			return result;
		}
		int index = bytes.length - 1;
		int ith = 0;
		while (index >= 0) {
			result |= (((long) bytes[index]) & 0xFFL) << (ith * 8);
			--index;
			++ith;
		}

		return result;
	}
	
	/**
	 * Clear an array of byte
	 * 
	 * @param v
	 *            The array to clear
	 */
	public static void clearByteArray(final byte[] v) {
		if (v == null) {
			return;
		}
		
		final int size = v.length;
		for (int i = 0; i < size; i++) {
			v[i] = 0;
		}
	}
	
	/**
     * Left pad a string representing an hex value to the max size
     * e.g. leftPad("E2") = "E2"
     * e.g. leftPad("1DA") = "01DA"
     * @param hex
     *          the hex string to check/update
	 * @return the updated version of the hex value
     */
    public static String leftPad(String hex) {
        
        if ( hex == null ) {
            return null;
        }
        
        if ( (hex.length() % 2) == 1 ) {
            return "0" + hex;
        }
        
        return hex;
    }
    
    /**
     * Left pad a string representing an hex value to the max size
     * e.g. leftPad("1DA", 2) = "01DA"
     * e.g. leftPad("1DA", 3) = "0001DA"
     * @param hex
     *          the hex string to check/update
     * @param max
     *          the size in bytes
     * @return the updated version of the hex value
     */
    public static String leftPad(String hex, int max) {
        
        if ( hex == null ) {
            return null;
        }
        
        int length = hex.length();
        
        if ( length < max*2 ) {
            StringBuilder format = new StringBuilder();

            while ( length < max*2 ) {
                format.append("0");
                ++length;
            }
            
            hex = format.append(hex).toString();
        }
        
        return hex;
    }
    
    /**
     * Check if a given bit is set in a byte
     * ex:
     * 	isSet('11110000', 5) return true
     * 	isSet('11110000', 2) return false
     * @param value
     * 			the value to check
     * @param position
     * 			the position of the bit to check
     * @return if the bit is set in the given value
     */
    public static boolean isSet(final byte value, final int position) {
    	return (value & (1 << (position-1))) != 0;
    }
    
    /**
     * Set or unset a bit in a given value
     * @param value
     * 			the value on which the bit will be set
     * @param bit
     * 			the bit position
     * @param set
     * 			the boolean value that defines if the bit is set or unset
     * @return the new value with the bit set or unset
     */
    public static byte setBit(final byte value, final int bit, final boolean set) {
    	return set ? (byte) (value | (1 << (bit-1))) : (byte) (value & ~(1 << (bit-1)));
    }
    
}
