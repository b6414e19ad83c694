/*
 * Decodes grids from UCSDCodeWriter through AppSDBarcode.Decode, covering all segment kinds,
 * interleaved blocks, correction up to the ECC limit and null for blank or null grids, then checks
 * segment splitting with rebuilding and the bit converter's null results directly.
 */
package LorleZo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AppSDBarcodeTest {
	@Test
	void DecodesAllFourKindsOfSegment() {
		// The writer turns these into numeric, alphanumeric, byte, Hanzi and numeric segments, in
		// that order.
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "12345", "HELLO WORLD", "abc", "中文。", "6789");
		assertEquals("12345HELLO WORLDabc中文。6789", AppSDBarcode.Decode(lv_piGrid));
	}

	@Test
	void DecodesInterleavedBlocks() {
		int[] lv_iArraySpec = new int[5];
		UCSDCodeData.GetBlockInfoByNumAndLevel(UCSDCodeData.GetCapacityInBytesByVersion(10), 0, lv_iArraySpec);
		// Seven blocks of 121 data codewords and one of 122; the 880-byte text exceeds the 847
		// codewords of the first seven blocks, so data reaches the longer eighth block.
		assertArrayEquals(new int[] { 7, 121, 20, 1, 122 }, lv_iArraySpec);
		String lv_strText = "sd code ".repeat(110);
		assertEquals(lv_strText, AppSDBarcode.Decode(UCSDCodeWriter.Grid(10, 0, 200, 0, lv_strText)));
	}

	@Test
	void CorrectsFlippedModulesWithinTheEcc() {
		// version 1, level 3: one block of 19 data and 30 ECC codewords
		assertEquals("SD", AppSDBarcode.Decode(UCSDCodeWriter.Grid(1, 3, 5, 15 * 8, "SD")));
		// 16 wrong codewords exceed the 15 that 30 ECC codewords can correct.
		assertNull(AppSDBarcode.Decode(UCSDCodeWriter.Grid(1, 3, 5, 16 * 8, "SD")));
	}

	@Test
	void UnreadableGridsGiveNull() {
		int[][] lv_piBlank = new int[42][42];
		for (int[] lv_piRow : lv_piBlank) {
			Arrays.fill(lv_piRow, 255);
		}
		assertNull(AppSDBarcode.Decode(lv_piBlank));
		assertNull(AppSDBarcode.Decode(null));
	}

	@Test
	void SplitsTextEndingInDigitsOrAlphanumerics() {
		// digits, alphanumerics, and bytes followed by alphanumerics or digits, up to the last character
		for (String lv_strText : new String[] { "2026", "SD CODE", "sd CODE", "sd 2026" }) {
			USSDCodeData lv_usCodeData = new USSDCodeData();
			lv_usCodeData.version = 3;
			UCSDCodeData.SpiltString(lv_strText.getBytes(), lv_usCodeData);
			byte[][] lv_pbtStr = new byte[1][];
			UCSDCodeData.RebuildString(lv_usCodeData, lv_pbtStr);
			// RebuildString ends its output with a zero byte, hence the appended \0.
			assertEquals(lv_strText + "\0", new String(lv_pbtStr[0]));
		}
	}

	@Test
	void UnknownModeOrSegmentPastTheDataGivesNull() {
		UCSDStringAndBitsConverter lv_ucConverter = new UCSDStringAndBitsConverter();
		// 1000: the Kanji indicator, never written
		assertNull(lv_ucConverter.ConvertBits2Str(new byte[] { (byte) 0x80, 0, 0 }, 1));
		// 0100 then a count of 63 bytes in 6 bits, with one byte left
		assertNull(lv_ucConverter.ConvertBits2Str(new byte[] { 0x4F, (byte) 0xC0 }, 1));
	}
}
