package LorleZo;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

// Splits the interleaved codewords into their blocks and corrects each with ZXing's decoder
public class ReedSolomonDecoder {
	private com.google.zxing.common.reedsolomon.ReedSolomonDecoder v_ucDecoder;

	public ReedSolomonDecoder(GenericGF pm_ucField) {
		v_ucDecoder = new com.google.zxing.common.reedsolomon.ReedSolomonDecoder(pm_ucField);
	}

	// puts the corrected data codewords of all blocks, in block order, into pm_pbtOut[0];
	// false when a block can't be corrected
	public boolean CorrectCodeBytes(byte[] pm_pbtCodes, int[] pm_iArraySpec, byte[][] pm_pbtOut) {
		int lv_iBlockNum = UCSDCodeData.R_S_BlockNum(pm_iArraySpec);
		int lv_iBlockNum1 = UCSDCodeData.R_S_BlockNum1(pm_iArraySpec);
		int lv_iDataCodes1 = UCSDCodeData.R_S_DataCodes1(pm_iArraySpec);
		int lv_iEccCodes = UCSDCodeData.R_S_EccCodes1(pm_iArraySpec);
		int[] lv_piDataCodes = new int[lv_iBlockNum];
		int[][] lv_piBlocks = new int[lv_iBlockNum][];
		int lv_iBlock, lv_iIndex;
		for (lv_iBlock = 0; lv_iBlock < lv_iBlockNum; lv_iBlock++) {
			lv_piDataCodes[lv_iBlock] = lv_iBlock < lv_iBlockNum1 ? lv_iDataCodes1 : UCSDCodeData.R_S_DataCodes2(pm_iArraySpec);
			lv_piBlocks[lv_iBlock] = new int[lv_piDataCodes[lv_iBlock] + lv_iEccCodes];
		}
		// data codewords column by column, the longer blocks' last one after all others, then the ECC codewords
		int lv_iPos = 0;
		for (lv_iIndex = 0; lv_iIndex <= lv_iDataCodes1; lv_iIndex++) {
			for (lv_iBlock = 0; lv_iBlock < lv_iBlockNum; lv_iBlock++) {
				if (lv_iIndex < lv_piDataCodes[lv_iBlock]) {
					lv_piBlocks[lv_iBlock][lv_iIndex] = pm_pbtCodes[lv_iPos++] & 0xff;
				}
			}
		}
		for (lv_iIndex = 0; lv_iIndex < lv_iEccCodes; lv_iIndex++) {
			for (lv_iBlock = 0; lv_iBlock < lv_iBlockNum; lv_iBlock++) {
				lv_piBlocks[lv_iBlock][lv_piDataCodes[lv_iBlock] + lv_iIndex] = pm_pbtCodes[lv_iPos++] & 0xff;
			}
		}
		pm_pbtOut[0] = new byte[UCSDCodeData.R_S_DataLength(pm_iArraySpec)];
		lv_iPos = 0;
		for (lv_iBlock = 0; lv_iBlock < lv_iBlockNum; lv_iBlock++) {
			try {
				v_ucDecoder.decode(lv_piBlocks[lv_iBlock], lv_iEccCodes);
			} catch (ReedSolomonException e) {
				return false;
			}
			for (lv_iIndex = 0; lv_iIndex < lv_piDataCodes[lv_iBlock]; lv_iIndex++) {
				pm_pbtOut[0][lv_iPos++] = (byte) lv_piBlocks[lv_iBlock][lv_iIndex];
			}
		}
		return true;
	}
}
