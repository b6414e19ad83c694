/*
 * Maps 5-bit values to 15-bit codewords and back through a fixed 32-entry table. Decoding returns
 * an exact match at once and otherwise picks the codeword at the smallest Hamming distance from
 * the input. Both methods return their value through element 0 of a caller-supplied array.
 */
package LorleZo;

public class UCBCH15_5 {
	// Pairs of { 15-bit codeword, 5-bit value }
	private static final int[][] INFO_DECODE_LOOKUP = { { 0x5412, 0x00 }, { 0x5125, 0x01 }, { 0x5E7C, 0x02 }, { 0x5B4B, 0x03 }, { 0x45F9, 0x04 }, { 0x40CE, 0x05 }, { 0x4F97, 0x06 }, { 0x4AA0, 0x07 }, { 0x77C4, 0x08 }, { 0x72F3, 0x09 }, { 0x7DAA, 0x0A }, { 0x789D, 0x0B }, { 0x662F, 0x0C }, { 0x6318, 0x0D }, { 0x6C41, 0x0E }, { 0x6976, 0x0F }, { 0x1689, 0x10 }, { 0x13BE, 0x11 }, { 0x1CE7, 0x12 }, { 0x19D0, 0x13 }, { 0x0762, 0x14 }, { 0x0255, 0x15 }, { 0x0D0C, 0x16 }, { 0x083B, 0x17 }, { 0x355F, 0x18 }, { 0x3068, 0x19 }, { 0x3F31, 0x1A }, { 0x3A06, 0x1B }, { 0x24B4, 0x1C }, { 0x2183, 0x1D }, { 0x2EDA, 0x1E }, { 0x2BED, 0x1F } };

	/**
	 * Counts the set bits in each 4-bit value from 0 to 15.
	 */
	private static final int[] BITS_SET_IN_HALF_BYTE = { 0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4 };

	static int numBitsDiffering(int a, int b) {
		// After the XOR, the set bits are the positions that differ, and their count is summed one
		// nibble at a time over all 8 nibbles. For example, 0x5413 against 0x5412 XORs to 0x0001,
		// which gives 1.
		a ^= b; 

		return BITS_SET_IN_HALF_BYTE[a & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 4) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 8) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 12) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 16) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 20) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 24) & 0xF] + BITS_SET_IN_HALF_BYTE[(a >>> 28) & 0xF];
	}

	public static boolean EnCode(int pm_iSrcVal, int[] pm_iDstVal) {
		// Inputs outside 0 to 31 write nothing and return false.
		if ((pm_iSrcVal >= 0) && (pm_iSrcVal < 32)) {
			pm_iDstVal[0] = INFO_DECODE_LOOKUP[pm_iSrcVal][0];
			return true;
		}
		return false;
	}

	// Returns the number of differing bits to the closest codeword (0 on exact match)
	public static int Decode(int pm_iSrcVal, int[] pm_iDstVal) {
		// The starting value is larger than any real distance, so the first entry always becomes
		// the best candidate.
		int lv_iBestDifference = 0x0FFFFFFF;
		int lv_iBestFormatInfo = 0;
		int lv_iTargetInfo;
		int[] lv_piDecodeInfo = new int[2];
		for (int lv_iIndex = 0; lv_iIndex < 32; lv_iIndex++) {
			lv_piDecodeInfo = INFO_DECODE_LOOKUP[lv_iIndex];
			lv_iTargetInfo = lv_piDecodeInfo[0];
			if (lv_iTargetInfo == pm_iSrcVal) {
				pm_iDstVal[0] = lv_piDecodeInfo[1];
				return 0;
			}
			int lv_iBitsDifference = numBitsDiffering(pm_iSrcVal, lv_iTargetInfo);
			// The strict less-than keeps the earliest table entry when two codewords are equally
			// close.
			if (lv_iBitsDifference < lv_iBestDifference) {
				lv_iBestFormatInfo = lv_piDecodeInfo[1];
				lv_iBestDifference = lv_iBitsDifference;
			}
		}
		// The nearest value is written even when it is far away, so the caller must judge the
		// returned distance.
		pm_iDstVal[0] = lv_iBestFormatInfo;
		return lv_iBestDifference;
	}

}
