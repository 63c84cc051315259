// Stand-in for the bank server's white-box table generator (the authent key served by getAuthentKeyAction).
package wta;

import java.nio.ByteBuffer;

import com.alremex.bfi.sea.whitebox.WhiteBoxCipher;

/**
 * Builds the tables of {@link WhiteBoxCipher} (layout documented there) for an AES-128 key. The mixing
 * bijections and encodings a real server folds into the tables are left out: they are identities here.
 */
public final class WhiteBoxTables {

    private static final int[][] MIX = {{2, 3, 1, 1}, {1, 2, 3, 1}, {1, 1, 2, 3}, {3, 1, 1, 2}};

    private WhiteBoxTables() {
    }

    public static byte[] generate(byte[] key) {
        int[] sbox = new int[256];
        for (int x = 0; x < 256; x++) {
            int inv = 0;
            while (x != 0 && mul(x, inv) != 1) {
                inv++;
            }
            int b = inv;
            for (int i = 1; i < 5; i++) {
                b ^= (inv << i | inv >>> (8 - i)) & 0xff;
            }
            sbox[x] = b ^ 0x63;
        }
        byte[][] k = new byte[11][16];
        k[0] = key.clone();
        for (int r = 1, rcon = 1; r < 11; r++, rcon = mul(rcon, 2)) {
            for (int i = 0; i < 16; i++) {
                k[r][i] = (byte) (k[r - 1][i] ^ (i < 4 ? sbox[k[r - 1][12 + (i + 1) % 4] & 0xff] ^ (i == 0 ? rcon : 0)
                        : k[r][i - 4]));
            }
        }
        ByteBuffer tables = ByteBuffer.allocate(WhiteBoxCipher.TABLES_LENGTH);
        for (int r = 0; r < 9; r++) {
            for (int i = 0; i < 16; i++) {
                int c = i / 4, j = i % 4;
                for (int x = 0; x < 256; x++) {
                    int y = sbox[x ^ k[r][4 * ((c + j) % 4) + j] & 0xff];
                    tables.putInt(mul(MIX[0][j], y) << 24 | mul(MIX[1][j], y) << 16 | mul(MIX[2][j], y) << 8 | mul(MIX[3][j], y));
                }
            }
            putXorTables(tables);
            for (int i = 0; i < 16; i++) {
                for (int x = 0; x < 256; x++) {
                    tables.putInt(x << (24 - 8 * (i % 4)));
                }
            }
            putXorTables(tables);
        }
        for (int i = 0; i < 16; i++) {
            for (int x = 0; x < 256; x++) {
                tables.putInt(sbox[x ^ k[9][i] & 0xff]);
            }
        }
        for (int i = 0; i < 16; i++) {
            for (int x = 0; x < 256; x++) {
                tables.putInt(x ^ k[10][i] & 0xff);
            }
        }
        return tables.array();
    }

    private static void putXorTables(ByteBuffer tables) {
        for (int t = 0; t < 96; t++) {
            for (int e = 0; e < 256; e++) {
                tables.put((byte) (e >>> 4 ^ e & 0xf));
            }
        }
    }

    // Product in GF(2^8) modulo the AES polynomial
    private static int mul(int a, int b) {
        int p = 0;
        for (; b != 0; b >>>= 1, a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11b : 0)) {
            if ((b & 1) != 0) {
                p ^= a;
            }
        }
        return p;
    }
}
