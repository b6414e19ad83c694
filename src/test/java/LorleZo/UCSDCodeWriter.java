/*
 * Builds SD code symbols for the decoder tests to read back. Grid gets interleaved Reed-Solomon
 * codewords from Codewords and lays them out with the format words, timing tracks, L arms and
 * version strips; the two Image methods render a grid as a square 8-bit grey picture, dark 20 on
 * light 230. Codewords builds a bit string with AppendSegment and AppendBits, pads it to the data
 * length from UCSDCodeData and encodes each block with ZXing. Grid seeds UCRand with the key and
 * draws one value per codeword module in layout order, so the mask depends only on the key and
 * that order.
 */
package LorleZo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

// Test helper: lays out SD codes as ../shared/SDCODE-FORMAT.md says
public class UCSDCodeWriter {
	/**
	 * Used both to decide whether a segment is Hanzi and to get the bytes of byte-mode segments;
	 * Charset.forName throws when the charset is unsupported.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");

	// the grid [y][x] (0 black, 255 white); each segment is one mode: digits, alphanumerics, Hanzi or else bytes;
	// the first pm_iFlips modules of the codewords are flipped
	public static int[][] Grid(int pm_iVersion, int pm_iLevel, int pm_iKey, int pm_iFlips, String... pm_strSegments) {
		// The side grows by 8 modules a version: version 1 is 26, version 3 is 42, version 10 is
		// 98.
		int n = 26 + 8 * (pm_iVersion - 1);
		int[] lv_piCodes = Codewords(pm_iVersion, pm_iLevel, pm_strSegments);
		int[] lv_piWord1 = new int[1], lv_piWord2 = new int[1], lv_piVersion = new int[1];
		// The level and the key above its low five bits go in the first BCH word, the low five
		// bits in the second; word 1 sits above word 2, shifted 15 bits, giving 30 format bits.
		UCBCH15_5.EnCode((pm_iLevel << 3) | (pm_iKey >> 5), lv_piWord1);
		UCBCH15_5.EnCode(pm_iKey & 0x1F, lv_piWord2);
		int lv_iFormat = (lv_piWord1[0] << 15) | lv_piWord2[0];
		List<int[]> lv_lstData = new ArrayList<>();
		int[][] lv_piGrid = new int[n][n];
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				lv_piGrid[y][x] = 255;
				// Function modules are the outer ring, the 4-by-4 squares at top left and bottom
				// right, and 23-module runs on column 1, column n-2, row 1 and row n-2; all other
				// modules are data, listed in row-major order.
				boolean lv_bFunction = y == 0 || x == 0 || y == n - 1 || x == n - 1 || (y < 4 && x < 4)
						|| (x == 1 && y >= n - 23) || (x == n - 2 && y < 23) || (y == 1 && x >= n - 23)
						|| (y == n - 2 && x < 23) || (y >= n - 4 && x >= n - 4);
				if (!lv_bFunction) {
					lv_lstData.add(new int[] { y, x });
				}
			}
		}
		int lv_iCount = lv_lstData.size();
		UCRand.SetSRand(pm_iKey);
		for (int i = 0; i < lv_iCount; i++) {
			int lv_iBit;
			// Position i from the start and position i from the end both take bit 29 - i, so i = 0
			// and i = count - 1 both hold bit 29.
			if (i < 30 || i >= lv_iCount - 30) {
				// format words, unmasked, from both ends
				lv_iBit = (lv_iFormat >> (29 - Math.min(i, lv_iCount - 1 - i))) & 1;
			} else {
				// Codeword bits start after the first 30 modules; past the codewords the bit is 0
				// but still masked.
				int k = i - 30;
				lv_iBit = k < lv_piCodes.length * 8 ? (lv_piCodes[k >> 3] >> (7 - (k & 7))) & 1 : 0;
				// Flips are applied before the mask, so pm_iFlips = 15 * 8 makes the first 15
				// codewords, in interleaved order, wrong in every bit.
				lv_iBit ^= k < pm_iFlips ? 1 : 0;
				lv_iBit ^= (int) (UCRand.GetRandVal() & 1);
			}
			lv_piGrid[lv_lstData.get(i)[0]][lv_lstData.get(i)[1]] = lv_iBit == 1 ? 0 : 255;
		}
		// Each edge alternates only where the arms leave room: indices 0 to n-24 on the top row
		// and left column, 23 to n-1 on the bottom row and right column.
		for (int i = 0; i < n; i++) {
			// timing track, black at even index
			int lv_iTiming = i % 2 == 0 ? 0 : 255;
			if (i <= n - 24) {
				lv_piGrid[0][i] = lv_piGrid[i][0] = lv_iTiming;
			}
			if (i >= 23) {
				lv_piGrid[n - 1][i] = lv_piGrid[i][n - 1] = lv_iTiming;
			}
		}
		// Arms run 23 modules from the top-right and bottom-left corners along both edges, so
		// version 1 (n = 26) keeps 3 timing modules on each edge.
		for (int i = 0; i < 23; i++) {
			// the two L arms
			lv_piGrid[0][n - 1 - i] = lv_piGrid[i][n - 1] = lv_piGrid[n - 1 - i][0] = lv_piGrid[n - 1][i] = 0;
		}
		// The version is stored minus one, so version 1 encodes 0.
		UCBCH15_5.EnCode(pm_iVersion - 1, lv_piVersion);
		for (int i = 0; i < 15; i++) {
			// version strips, most or least significant bit first
			int lv_iHigh = ((lv_piVersion[0] >> (14 - i)) & 1) == 1 ? 0 : 255;
			int lv_iLow = ((lv_piVersion[0] >> i) & 1) == 1 ? 0 : 255;
			// High-first strips run up column 1 from row n-5 and left along row 1 from column n-5;
			// low-first strips run down column n-2 and right along row n-2 from index 4, all
			// inside the function runs.
			lv_piGrid[n - 5 - i][1] = lv_piGrid[1][n - 5 - i] = lv_iHigh;
			lv_piGrid[4 + i][n - 2] = lv_piGrid[n - 2][4 + i] = lv_iLow;
		}
		return lv_piGrid;
	}

	// the interleaved data and ECC codewords
	private static int[] Codewords(int pm_iVersion, int pm_iLevel, String... pm_strSegments) {
		// Entries 0, 1 and 4 of the spec are read below as the number of first blocks and the data
		// codewords of first and later blocks.
		int lv_iCapacity = UCSDCodeData.GetCapacityInBytesByVersion(pm_iVersion);
		int[] lv_iArraySpec = new int[5];
		UCSDCodeData.GetBlockInfoByNumAndLevel(lv_iCapacity, pm_iLevel, lv_iArraySpec);
		StringBuilder lv_strBits = new StringBuilder();
		for (String lv_strSeg : pm_strSegments) {
			byte[] lv_pbtSeg = lv_strSeg.getBytes(GB2312);
			int lv_iLen = lv_strSeg.length();
			// Digits are tested first, so an all-digit segment goes numeric although it also
			// matches the alphanumeric set; indicators 1, 2, 13 and 4 are those
			// UCSDStringAndBitsConverter maps back to modes.
			if (lv_strSeg.matches("[0-9]+")) {
				AppendSegment(lv_strBits, pm_iVersion, UESDMode.SD_MODE_NUM, 1, lv_iLen);
				for (int i = 0; i < lv_iLen; i += 3) {
					String lv_strGroup = lv_strSeg.substring(i, Math.min(lv_iLen, i + 3));
					// Groups of three from the left, the last one shorter: "12345" gives 123 in 10
					// bits and 45 in 7.
					AppendBits(lv_strBits, Integer.parseInt(lv_strGroup), 3 * lv_strGroup.length() + 1);
				}
			} else if (lv_strSeg.matches("[0-9A-Z $%*+\\-./:]+")) {
				AppendSegment(lv_strBits, pm_iVersion, UESDMode.SD_MODE_ALNUM, 2, lv_iLen);
				for (int i = 0; i < lv_iLen; i += 2) {
					int lv_iVal = UCSDCodeData.sv_iAnTable[lv_strSeg.charAt(i)];
					if (i + 1 < lv_iLen) {
						AppendBits(lv_strBits, 45 * lv_iVal + UCSDCodeData.sv_iAnTable[lv_strSeg.charAt(i + 1)], 11);
					} else {
						AppendBits(lv_strBits, lv_iVal, 6);
					}
				}
			} else if ((lv_pbtSeg[0] & 0xFF) >= 0xA1 && lv_pbtSeg.length == 2 * lv_iLen) {
				AppendSegment(lv_strBits, pm_iVersion, UESDMode.SD_MODE_HANZI, 13, lv_iLen);
				for (int i = 0; i < lv_pbtSeg.length; i += 2) {
					int lv_iHi = lv_pbtSeg[i] & 0xFF;
					// Lead bytes up to 0xAA subtract 0xA1A1, others 0xA6A1, and each lead step
					// counts 0x60: 0xB0A1 gives 0x0A00, then 10 * 0x60 + 0 = 960, which
					// ReadSegment turns back into 0xB0A1.
					int lv_iVal = ((lv_iHi << 8) | (lv_pbtSeg[i + 1] & 0xFF)) - (lv_iHi <= 0xAA ? 0xA1A1 : 0xA6A1);
					AppendBits(lv_strBits, (lv_iVal >> 8) * 0x60 + (lv_iVal & 0xFF), 13);
				}
			} else {
				// Byte mode counts bytes, not characters.
				AppendSegment(lv_strBits, pm_iVersion, UESDMode.SD_MODE_BYTE, 4, lv_pbtSeg.length);
				for (byte lv_btVal : lv_pbtSeg) {
					AppendBits(lv_strBits, lv_btVal & 0xFF, 8);
				}
			}
		}
		// terminator, then pad codewords
		int lv_iDataLen = UCSDCodeData.R_S_DataLength(lv_iArraySpec);
		// The terminator shrinks to the bits left when fewer than four remain; the segments must
		// fit, since a negative count appends nothing.
		AppendBits(lv_strBits, 0, Math.min(4, lv_iDataLen * 8 - lv_strBits.length()));
		// (8 - len % 8) % 8 is 0, not 8, when the string is already byte-aligned.
		AppendBits(lv_strBits, 0, (8 - lv_strBits.length() % 8) % 8);
		for (int i = 0; lv_strBits.length() < lv_iDataLen * 8; i++) {
			AppendBits(lv_strBits, i % 2 == 0 ? 0xEC : 0x11, 8);
		}
		int lv_iBlockNum = UCSDCodeData.R_S_BlockNum(lv_iArraySpec);
		int lv_iEcc = UCSDCodeData.R_S_EccCodes1(lv_iArraySpec);
		int[][] lv_piBlocks = new int[lv_iBlockNum][];
		int lv_iPos = 0;
		for (int b = 0; b < lv_iBlockNum; b++) {
			int lv_iData = b < lv_iArraySpec[0] ? lv_iArraySpec[1] : lv_iArraySpec[4];
			lv_piBlocks[b] = new int[lv_iData + lv_iEcc];
			for (int i = 0; i < lv_iData; i++, lv_iPos++) {
				lv_piBlocks[b][i] = Integer.parseInt(lv_strBits.substring(lv_iPos * 8, lv_iPos * 8 + 8), 2);
			}
			// ZXing writes the lv_iEcc ECC codewords into the block's tail, which new int[] left
			// zero.
			new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(lv_piBlocks[b], lv_iEcc);
		}
		// data codewords column by column, then the ECC codewords
		int[] lv_piCodes = new int[lv_iCapacity];
		lv_iPos = 0;
		// Going to <= reaches one index past the first blocks' data, so each later block's extra
		// codeword follows all others; for version 10 level 0 the eighth block's 122nd codeword
		// lands at index 968.
		for (int i = 0; i <= lv_iArraySpec[1]; i++) {
			for (int[] lv_piBlock : lv_piBlocks) {
				if (i < lv_piBlock.length - lv_iEcc) {
					lv_piCodes[lv_iPos++] = lv_piBlock[i];
				}
			}
		}
		for (int i = 0; i < lv_iEcc; i++) {
			for (int[] lv_piBlock : lv_piBlocks) {
				lv_piCodes[lv_iPos++] = lv_piBlock[lv_piBlock.length - lv_iEcc + i];
			}
		}
		return lv_piCodes;
	}

	private static void AppendSegment(StringBuilder pm_strBits, int pm_iVersion, UESDMode pm_ueMode, int pm_iIndicator, int pm_iCount) {
		AppendBits(pm_strBits, pm_iIndicator, 4);
		AppendBits(pm_strBits, pm_iCount, UCSDCodeData.GetNumCountBitsByVersionAndMode(pm_iVersion, pm_ueMode));
	}

	/**
	 * Appends the low pm_iNumBits bits of pm_iVal as 0 and 1 characters, most significant first;
	 * higher bits are dropped.
	 */
	private static void AppendBits(StringBuilder pm_strBits, int pm_iVal, int pm_iNumBits) {
		for (int i = pm_iNumBits - 1; i >= 0; i--) {
			pm_strBits.append((pm_iVal >> i) & 1);
		}
	}

	// 8-bit grey image of the grid: a light quiet zone of pm_iQuiet pixels, pm_iModule pixels a module,
	// turned clockwise pm_iTurns times by 90 degrees
	public static byte[] Image(int[][] pm_piGrid, int pm_iQuiet, int pm_iModule, int pm_iTurns) {
		int n = pm_piGrid.length;
		int lv_iWidth = n * pm_iModule + 2 * pm_iQuiet;
		byte[] lv_pbtImg = new byte[lv_iWidth * lv_iWidth];
		for (int y = 0; y < lv_iWidth; y++) {
			for (int x = 0; x < lv_iWidth; x++) {
				// floorDiv keeps quiet-zone pixels negative: with plain division, pixels 1 to 3
				// left of the symbol at 4 pixels a module would give 0 and draw column 0 there.
				int gy = Math.floorDiv(y - pm_iQuiet, pm_iModule), gx = Math.floorDiv(x - pm_iQuiet, pm_iModule);
				// Each turn maps (gy, gx) to (n-1-gx, gy); after one turn the image's top-left
				// module samples the grid's bottom-left.
				for (int t = 0; t < pm_iTurns; t++) {
					int lv_iTemp = gy;
					gy = n - 1 - gx;
					gx = lv_iTemp;
				}
				boolean lv_bIn = gy >= 0 && gx >= 0 && gy < n && gx < n;
				lv_pbtImg[y * lv_iWidth + x] = (byte) (lv_bIn && pm_piGrid[gy][gx] == 0 ? 20 : 230);
			}
		}
		return lv_pbtImg;
	}

	// 8-bit grey image, pm_iWidth square, of the grid turned pm_dbDegrees about its centre, which lies pm_iShiftY
	// pixels below the image's
	public static byte[] Image(int[][] pm_piGrid, int pm_iModule, int pm_iWidth, double pm_dbDegrees, int pm_iShiftY) {
		int n = pm_piGrid.length;
		double lv_dbCos = Math.cos(Math.toRadians(pm_dbDegrees)), lv_dbSin = Math.sin(Math.toRadians(pm_dbDegrees));
		byte[] lv_pbtImg = new byte[pm_iWidth * pm_iWidth];
		for (int y = 0; y < pm_iWidth; y++) {
			for (int x = 0; x < pm_iWidth; x++) {
				// Offsets run from pixel centres to the symbol centre, pm_iShiftY pixels below the
				// image centre, so a negative shift moves the symbol up.
				double dx = x + 0.5 - pm_iWidth / 2.0, dy = y + 0.5 - pm_iWidth / 2.0 - pm_iShiftY;
				// The offset is turned back into grid axes, divided by the module size and shifted
				// by n/2; results outside 0 to n-1 fall outside the grid and stay light.
				int gx = (int) Math.floor((lv_dbCos * dx + lv_dbSin * dy) / pm_iModule + n / 2.0);
				int gy = (int) Math.floor((lv_dbCos * dy - lv_dbSin * dx) / pm_iModule + n / 2.0);
				boolean lv_bIn = gy >= 0 && gx >= 0 && gy < n && gx < n;
				lv_pbtImg[y * pm_iWidth + x] = (byte) (lv_bIn && pm_piGrid[gy][gx] == 0 ? 20 : 230);
			}
		}
		return lv_pbtImg;
	}
}
