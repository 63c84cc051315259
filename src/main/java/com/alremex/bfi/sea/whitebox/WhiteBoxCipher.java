package com.alremex.bfi.sea.whitebox;

import com.alremex.bfi.sea.error.InvalidLengthException;

/**
 * White-box AES-128 (encryption of one block): the key lives only in the lookup tables the server sends
 * (the authent key, getAuthentKeyAction), the cipher only looks up and combines table entries.
 * <p>
 * The state is 16 bytes, column-major as in AES (byte 4c+j is row j of column c). A "word" is a 4-byte
 * big-endian entry: row 0 in the most significant byte. Round keys are numbered 0 (the key) to 10.
 * Table layout, 770,048 bytes:
 * <pre>
 * rounds r = 1 to 9, 81,920 bytes each, in this order:
 *   TY  16 tables x 256 words   table 4c+j maps the state byte at row j of column (c+j)%4 (ShiftRows) to its
 *                               contribution to column c: round key r-1, SubBytes and MixColumns
 *   X   96 tables x 256 bytes   nibble XOR tables, 24 per column c (tables 24c+k): entry (a&lt;&lt;4)|b holds a^b.
 *                               For nibble n (0 = most significant) of the column's four words w0..w3:
 *                               k = n: w0^w1, k = 8+n: w2^w3, k = 16+n: both results. The four column words
 *                               give the 16 state bytes.
 *   MB  16 tables x 256 words   table 4c+j maps the state byte at row j of column c to a word of column c
 *                               (where the server folds its mixing bijections)
 *   X   96 tables x 256 bytes   as above
 * last round, 32,768 bytes:
 *   TF  16 tables x 256 words   table i maps the state byte i to SubBytes of it under round key 9 (low byte)
 *   TK  16 tables x 256 words   table i adds round key 10 to output byte i, after ShiftRows (low byte)
 * </pre>
 */
public final class WhiteBoxCipher {

	private static final int T_LAYER = 16 * 256 * 4;
	private static final int X_LAYER = 96 * 256;
	private static final int ROUND = 2 * (T_LAYER + X_LAYER);
	public static final int TABLES_LENGTH = 9 * ROUND + 2 * T_LAYER;

	/**
	 * Encrypts one block with the given white-box tables.
	 *
	 * @param block  the 16-byte block
	 * @param tables the white-box tables
	 * @return the encrypted block
	 * @throws InvalidLengthException if the block or the tables do not have the expected length
	 */
	public byte[] encrypt(byte[] block, byte[] tables) throws InvalidLengthException {
		if (block == null || block.length != 16) {
			throw new InvalidLengthException("The block must be 16 bytes long.");
		}
		if (tables == null || tables.length != TABLES_LENGTH) {
			throw new InvalidLengthException("The white-box tables must be " + TABLES_LENGTH + " bytes long.");
		}
		byte[] state = block.clone();
		int offset = 0;
		for (int round = 0; round < 9; round++) {
			int[] words = new int[16];
			for (int i = 0; i < 16; i++) {
				int c = i / 4, j = i % 4;
				words[i] = word(tables, offset, i, state[4 * ((c + j) % 4) + j]);
			}
			offset += T_LAYER;
			state = xorColumns(tables, offset, words);
			offset += X_LAYER;
			for (int i = 0; i < 16; i++) {
				words[i] = word(tables, offset, i, state[i]);
			}
			offset += T_LAYER;
			state = xorColumns(tables, offset, words);
			offset += X_LAYER;
		}
		byte[] out = new byte[16];
		for (int i = 0; i < 16; i++) {
			int c = i / 4, j = i % 4;
			int b = word(tables, offset, 4 * ((c + j) % 4) + j, state[4 * ((c + j) % 4) + j]);
			out[i] = (byte) word(tables, offset + T_LAYER, i, (byte) b);
		}
		return out;
	}

	// Entry x of the word table t of the layer at offset
	private static int word(byte[] tables, int offset, int t, byte x) {
		int p = offset + (t * 256 + (x & 0xff)) * 4;
		return (tables[p] & 0xff) << 24 | (tables[p + 1] & 0xff) << 16 | (tables[p + 2] & 0xff) << 8
				| (tables[p + 3] & 0xff);
	}

	// Combines the four words of each column through the XOR tables of the layer at offset
	private static byte[] xorColumns(byte[] tables, int offset, int[] words) {
		byte[] state = new byte[16];
		for (int c = 0; c < 4; c++) {
			int column = 0;
			for (int n = 0; n < 8; n++) {
				int shift = 28 - 4 * n;
				int x = offset + (24 * c) * 256;
				int a = tables[x + (n * 256) + ((words[4 * c] >>> shift & 0xf) << 4 | words[4 * c + 1] >>> shift & 0xf)];
				int b = tables[x + ((8 + n) * 256) + ((words[4 * c + 2] >>> shift & 0xf) << 4
						| words[4 * c + 3] >>> shift & 0xf)];
				column |= (tables[x + ((16 + n) * 256) + ((a & 0xf) << 4 | b & 0xf)] & 0xf) << shift;
			}
			for (int j = 0; j < 4; j++) {
				state[4 * c + j] = (byte) (column >>> (24 - 8 * j));
			}
		}
		return state;
	}
}
