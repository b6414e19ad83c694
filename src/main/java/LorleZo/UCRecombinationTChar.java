/*
 * Decodes a square grid image of modules into a text string. GetStrByGridImg builds a mask sized
 * from the grid's row count, in which nonzero cells mark readable modules. The reading methods
 * then walk that mask and clear each cell they read, so later reads skip it. Four 15-bit BCH words
 * come first: two from the top-left in row order and two from the bottom-right in reverse. They
 * give the error level and an 8-bit key that seeds UCRand, which flips the polarity of each
 * remaining data bit before Reed-Solomon correction and GB2312 decoding.
 */
package LorleZo;

import java.io.UnsupportedEncodingException;

import com.google.zxing.common.reedsolomon.GenericGF;

public class UCRecombinationTChar {
	/**
	 * Error level 0..3, set only by a successful header read, so a failed call leaves the previous
	 * value in place.
	 */
	private int v_btSDLevel;
	/**
	 * Key 0..255 built from the two header words.
	 */
	private int v_btRandKey;
	private ReedSolomonDecoder v_ucRSCorrectErrors = new ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256);
	private UCSDStringAndBitsConverter v_ucStrAndBits = new UCSDStringAndBitsConverter();
	/**
	 * Upper bound on bits per ReadIntVal call, the width of the long accumulator.
	 */
	private final static int CONST_MAX_BIT_NUM = 64;

	/**
	 * Set from the header read alone; it stays true when later steps fail, so it does not mean a
	 * string was returned.
	 */
	public boolean v_bCanbeDecode = false;

	/**
	 * Clears column 0, a block at rows 1-3 and columns 0-3, and the bottom 23 cells of column 1;
	 * images under 23 rows are left untouched.
	 */
	private void CreateLeftMargin(int[][] pm_pbtMaskData) {
		int lv_iImgHeight = pm_pbtMaskData.length;
		if (lv_iImgHeight < 23) {
			return;
		}
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < lv_iImgHeight; lv_iIndex++) {
			pm_pbtMaskData[lv_iIndex][0] = 0;
		}
		for (lv_iIndex = 1; lv_iIndex < 4; lv_iIndex++) {
			CMemory.Fill(pm_pbtMaskData[lv_iIndex], 0, 4, 0);
		}
		for (lv_iIndex = 0; lv_iIndex < 23; lv_iIndex++) {
			pm_pbtMaskData[lv_iImgHeight - 1 - lv_iIndex][1] = 0;
		}
	}

	/**
	 * Clears the last column and the top 23 cells of the column before it.
	 */
	private void CreateRightMargin(int[][] pm_pbtMaskData) {
		int lv_iImgWidth = pm_pbtMaskData[0].length;
		int lv_iImgHeight = pm_pbtMaskData.length;
		if (lv_iImgHeight < 23) {
			return;
		}
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < lv_iImgHeight; lv_iIndex++) {
			pm_pbtMaskData[lv_iIndex][lv_iImgWidth - 1] = 0;
		}
		for (lv_iIndex = 0; lv_iIndex < 23; lv_iIndex++) {
			pm_pbtMaskData[lv_iIndex][lv_iImgWidth - 2] = 0;
		}
	}

	/**
	 * Clears row 0 and the rightmost 23 cells of row 1; grids under 23 wide are unchanged.
	 */
	private void CreateTopMargin(int[][] pm_pbtMaskData) {
		int lv_iImgWidth = pm_pbtMaskData[0].length;
		if (lv_iImgWidth < 23) {
			return;
		}
		CMemory.Fill(pm_pbtMaskData[0], 0, lv_iImgWidth, 0);
		for (int lv_iIndex = 0; lv_iIndex < 23; lv_iIndex++) {
			pm_pbtMaskData[1][lv_iImgWidth - 1 - lv_iIndex] = 0;
		}
	}

	/**
	 * Clears the last row, the leftmost 23 cells of the row above it, and a 3-row by 4-column
	 * block at the bottom-right over rows height-4 to height-2.
	 */
	private void CreateBottomMargin(int[][] pm_pbtMaskData) {
		int lv_iImgWidth = pm_pbtMaskData[0].length;
		int lv_iImgHeight = pm_pbtMaskData.length;
		if (lv_iImgWidth < 23) {
			return;
		}
		CMemory.Fill(pm_pbtMaskData[lv_iImgHeight - 1], 0, lv_iImgWidth, 0);
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < 23; lv_iIndex++) {
			pm_pbtMaskData[lv_iImgHeight - 2][lv_iIndex] = 0;
		}
		for (lv_iIndex = 0; lv_iIndex < 3; lv_iIndex++) {
			CMemory.Fill(pm_pbtMaskData[lv_iImgHeight - 4 + lv_iIndex], lv_iImgWidth - 4, 4, 0);
		}
	}

	// return the module image create by dimension, mask value is 0(white),
	// module value is 255(black)
	private int[][] CreateMaskDataByDimension(int pm_iDimension) {
		// Rounds up so that count - 26 is a multiple of 8: dimension 30 gives (30-26)%8=4 and
		// (8-4)%8=4, so count is 34, while 34 stays 34. Every cell starts at 255 (readable) before
		// the margins zero out the border pattern.
		int lv_iBlockCount = pm_iDimension + (8 - (pm_iDimension - 26) % 8) % 8;
		int[][] lv_pbtModule = new int[lv_iBlockCount][lv_iBlockCount];
		CMemory.Fill(lv_pbtModule, 255);
		// left margin
		CreateLeftMargin(lv_pbtModule);
		// right margin
		CreateRightMargin(lv_pbtModule);
		// top margin
		CreateTopMargin(lv_pbtModule);
		// bottom margin
		CreateBottomMargin(lv_pbtModule);
		return lv_pbtModule;
	}

	/**
	 * Reading the four words consumes their mask cells, so the later data scan skips them.
	 */
	private boolean ReadErrorLevelCombineRandKeyInfo(final int[][] pm_pbtGridImg, int[][] pm_pbtModalImg) {
		int[] lv_iFirst5BitsValStart = new int[1];
		int[] lv_iSecond5BitsValStart = new int[1];
		int[] lv_iFirst5BitsValEnd = new int[1];
		int[] lv_iSecond5bitsEnd = new int[1];

		// 99 marks a word that could not be read, so it loses every comparison and fails the >3
		// test.
		int lv_iRetVal1Start = 99, lv_iRetVal2Start = 99, lv_iRetVal1End = 99, lv_iRetVal2End = 99;
		long[] lv_ui64StartFirstPart = new long[1];
		long[] lv_ui64StartSecondPart = new long[1];
		long[] lv_ui64EndFirstPart = new long[1];
		long[] lv_ui64EndSecondPart = new long[1];
		boolean lv_bRet = ReadIntValFromStart(pm_pbtGridImg, pm_pbtModalImg, lv_ui64StartFirstPart, 15);
		if (lv_bRet) {
			lv_bRet = ReadIntValFromStart(pm_pbtGridImg, pm_pbtModalImg, lv_ui64StartSecondPart, 15);
			if (lv_bRet) {
				lv_iRetVal1Start = UCBCH15_5.Decode((int) lv_ui64StartFirstPart[0], lv_iFirst5BitsValStart);
				lv_iRetVal2Start = UCBCH15_5.Decode((int) lv_ui64StartSecondPart[0], lv_iSecond5BitsValStart);
			}
		}
		lv_bRet = ReadIntValFromEnd(pm_pbtGridImg, pm_pbtModalImg, lv_ui64EndFirstPart, 15);
		if (lv_bRet) {
			lv_bRet = ReadIntValFromEnd(pm_pbtGridImg, pm_pbtModalImg, lv_ui64EndSecondPart, 15);
			if (lv_bRet) {
				lv_iRetVal1End = UCBCH15_5.Decode((int) lv_ui64EndFirstPart[0], lv_iFirst5BitsValEnd);
				lv_iRetVal2End = UCBCH15_5.Decode((int) lv_ui64EndSecondPart[0], lv_iSecond5bitsEnd);
			}
		}
		// Each word needs at least one copy whose decode result is 3 or less.
		if ((Math.min(lv_iRetVal1Start, lv_iRetVal1End)) > 3 || (Math.min(lv_iRetVal2Start, lv_iRetVal2End) > 3)) {
			// one of them is wrong at both ends
			return false;
		}
		// The copy with the lower decode result wins; on a tie the end copy is used.
		int lv_iFirst5Bits = lv_iRetVal1Start < lv_iRetVal1End ? lv_iFirst5BitsValStart[0] : lv_iFirst5BitsValEnd[0];
		int lv_iSecond5Bits = lv_iRetVal2Start < lv_iRetVal2End ? lv_iSecond5BitsValStart[0] : lv_iSecond5bitsEnd[0];
		// Example: first word 22 (10110) gives level (22>>3)&3 = 2 and low bits 6; second word 3
		// gives key 6<<5|3 = 195.
		v_btSDLevel = (lv_iFirst5Bits >> 3) & 0x03;
		v_btRandKey = ((lv_iFirst5Bits & 0x07) << 5) | (lv_iSecond5Bits & 0x1f);
		// Seeding must come before ReadBitsFromGridByModalAndRandKey, which draws one random value
		// per bit in scan order.
		UCRand.SetSRand(v_btRandKey);
		return true;
	}

	/**
	 * Stores one int per bit, 0xff or 0, in a new array at pm_pbtBitsRead[0], consuming nonzero
	 * mask cells in row order.
	 */
	private boolean ReadBitsFromGridByModalAndRandKey(final int[][] pm_pbtGridImg, int[][] pm_pbtModalImg,
			int[][] pm_pbtBitsRead, int pm_iNumBitsRead) {
		if (null == pm_pbtModalImg || null == pm_pbtGridImg || pm_iNumBitsRead <= 0) {
			return false;
		}
		int lv_iXIndex = 0, lv_iYIndex = 0;
		int lv_iImgWidth = pm_pbtGridImg[0].length;
		int lv_iImgHeight = pm_pbtModalImg.length;
		pm_pbtBitsRead[0] = new int[pm_iNumBitsRead];
		// Pre-filled with 128 so unreached slots hold neither bit value; in that case the method
		// returns false anyway.
		CMemory.Fill(pm_pbtBitsRead[0], 0, pm_iNumBitsRead, 128);
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < pm_iNumBitsRead; lv_iIndex++) {
			while (lv_iYIndex < lv_iImgHeight) {
				while (true) {
					if (lv_iXIndex >= lv_iImgWidth || pm_pbtModalImg[lv_iYIndex][lv_iXIndex] != 0) {
						break;
					}
					lv_iXIndex++;
				}
				if (lv_iXIndex == lv_iImgWidth) {
					lv_iXIndex = 0;
					lv_iYIndex++;
				}
				if (pm_pbtModalImg[lv_iYIndex][lv_iXIndex] != 0) {
					break;
				}
			}
			if (lv_iYIndex >= lv_iImgHeight || lv_iXIndex >= lv_iImgWidth) {
				break;
			}
			pm_pbtModalImg[lv_iYIndex][lv_iXIndex] = 0;
			// Odd draw: a nonzero grid cell reads 0xff. Even draw: the result is inverted, so the
			// bit sequence depends on the seed.
			if ((UCRand.GetRandVal() % 2) != 0) {
				if (pm_pbtGridImg[lv_iYIndex][lv_iXIndex] != 0) {
					pm_pbtBitsRead[0][lv_iIndex] = 0xff;
				} else {
					pm_pbtBitsRead[0][lv_iIndex] = 0;
				}
			} else {
				if (0 != pm_pbtGridImg[lv_iYIndex][lv_iXIndex]) {
					pm_pbtBitsRead[0][lv_iIndex] = 0;
				} else {
					pm_pbtBitsRead[0][lv_iIndex] = 0xff;
				}
			}
		}
		if (lv_iIndex < pm_iNumBitsRead) {
			return false;
		}
		return true;
	}

	/**
	 * Reads pm_iNumBits bits most significant first; a bit is 1 where the grid cell is 0. Indexes
	 * restart at (0,0) on each call, but consumed cells are zeroed, so a second call continues
	 * where the first stopped.
	 */
	private boolean ReadIntValFromStart(int[][] pm_pbtDataLst, int[][] pm_pbtModule, long[] pm_ui64Val,
			int pm_iNumBits) {
		if (null == pm_pbtDataLst || null == pm_pbtModule) {
			return false;
		}
		if (pm_iNumBits <= 0 || pm_iNumBits > CONST_MAX_BIT_NUM) {
			return false;
		}
		int lv_iXIndex = 0;
		int lv_iYIndex = 0;
		int lv_iImgWidth = pm_pbtModule[0].length;
		int lv_iImgHeight = pm_pbtModule.length;
		long lv_ui64Mask = 1 << (pm_iNumBits - 1);
		long lv_ui64Val = 0;
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < pm_iNumBits; lv_iIndex++) {
			while (lv_iYIndex < lv_iImgHeight) {
				while (true) {
					if (lv_iXIndex >= lv_iImgWidth || pm_pbtModule[lv_iYIndex][lv_iXIndex] != 0) {
						break;
					}
					lv_iXIndex++;
				}
				if (lv_iXIndex == lv_iImgWidth) {
					lv_iXIndex = 0;
					lv_iYIndex++;
				}
				if (pm_pbtModule[lv_iYIndex][lv_iXIndex] != 0) {
					break;
				}
			}
			if (lv_iYIndex >= lv_iImgHeight || lv_iXIndex >= lv_iImgWidth) {
				break;
			}
			pm_pbtModule[lv_iYIndex][lv_iXIndex] = 0;
			if (pm_pbtDataLst[lv_iYIndex][lv_iXIndex] == 0) {
				lv_ui64Val |= lv_ui64Mask;
			}

			lv_ui64Mask = lv_ui64Mask >> 1;
		}
		// The mask ran out of readable cells before enough bits were read; pm_ui64Val is left
		// unchanged.
		if (lv_iIndex < pm_iNumBits) {
			return false;
		}
		pm_ui64Val[0] = lv_ui64Val;
		return true;
	}

	/**
	 * Mirrors ReadIntValFromStart, scanning right to left and bottom to top, so successive calls
	 * take successive groups from the end of the mask.
	 */
	private boolean ReadIntValFromEnd(int[][] pm_pbtDataLst, int[][] pm_pbtModule, long[] pm_ui64Val, int pm_iNumBits) {
		if (null == pm_pbtDataLst || null == pm_pbtModule) {
			return false;
		}
		if (pm_iNumBits <= 0 || pm_iNumBits > CONST_MAX_BIT_NUM) {
			return false;
		}
		int lv_iImgWidth = pm_pbtModule[0].length;
		int lv_iImgHeight = pm_pbtModule.length;
		int lv_iXIndex = lv_iImgHeight - 1;
		int lv_iYIndex = lv_iImgWidth - 1;
		long lv_ui64Mask = 1 << (pm_iNumBits - 1);
		long lv_ui64Val = 0;
		int lv_iIndex;
		for (lv_iIndex = 0; lv_iIndex < pm_iNumBits; lv_iIndex++) {
			while (lv_iYIndex >= 0) {
				while (lv_iXIndex >= 0) {
					if (pm_pbtModule[lv_iYIndex][lv_iXIndex] == 0) {
						lv_iXIndex--;
					} else {
						break;
					}
				}
				if (lv_iXIndex == -1) {
					lv_iXIndex = lv_iImgWidth - 1;
					lv_iYIndex--;
				}
				if (pm_pbtModule[lv_iYIndex][lv_iXIndex] != 0) {
					break;
				}
			}
			if (lv_iXIndex < 0 || lv_iYIndex < 0) {
				break;
			}
			pm_pbtModule[lv_iYIndex][lv_iXIndex] = 0;
			if (pm_pbtDataLst[lv_iYIndex][lv_iXIndex] == 0) {
				lv_ui64Val |= lv_ui64Mask;
			}

			lv_ui64Mask = lv_ui64Mask >> 1;
		}
		if (lv_iIndex < pm_iNumBits) {
			return false;
		}
		pm_ui64Val[0] = lv_ui64Val;
		return true;
	}

	private String ReadAndReCombineDataFromGridImg(int[][] pm_pbtGridImg, int[][] pm_pbtModalImg) {
		// Read error level and RandKey
		boolean lv_bRet = ReadErrorLevelCombineRandKeyInfo(pm_pbtGridImg, pm_pbtModalImg);
		// Records only whether the header was read.
		v_bCanbeDecode = lv_bRet;
		if (!lv_bRet) {
			return null;
		}
		// combine the data
		int[][] lv_pbtRSData = new int[1][];
		int lv_iDimension = pm_pbtModalImg.length;
		// Version from the mask dimension: 34 gives (34-26)/8+1 = 2.
		int lv_iVersion = (lv_iDimension - 26) / 8 + 1;
		int lv_iRSDataSize = UCSDCodeData.GetCapacityInBytesByVersion(lv_iVersion);
		int[] lv_iArraySpec = new int[5];
		// Fills the five-int block layout from capacity and level; the Reed-Solomon corrector uses
		// it to split the bytes.
		UCSDCodeData.GetBlockInfoByNumAndLevel(lv_iRSDataSize, v_btSDLevel, lv_iArraySpec);
		// Reads exactly capacity*8 bits; any mask cells left over are ignored.
		int lv_iBitLen = (lv_iRSDataSize) * 8;
		lv_bRet = ReadBitsFromGridByModalAndRandKey(pm_pbtGridImg, pm_pbtModalImg, lv_pbtRSData, lv_iBitLen);
		if (!lv_bRet) {
			return null;
		}
		// RS correct
		byte[][] lv_pbtRSCorrected = new byte[1][];
		// Packs the 0xff/0 ints into bytes for correction.
		byte[] lv_pbtRSByte = v_ucStrAndBits.ConvertBitToByte(lv_pbtRSData[0]);
		lv_bRet = v_ucRSCorrectErrors.CorrectCodeBytes(lv_pbtRSByte, lv_iArraySpec, lv_pbtRSCorrected);
		if (!lv_bRet) {
			return null;
		}

		// decode the RS data and return the str
		byte[] lv_pbtStrData = v_ucStrAndBits.ConvertBits2Str(lv_pbtRSCorrected[0], lv_iVersion);
		if (lv_pbtStrData != null) {
			try {
				return new String(lv_pbtStrData, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns null on null input or when any step fails; the grid's row count sets the mask size.
	 */
	public String GetStrByGridImg(final int[][] pm_pbtGridImg) {
		// calculate the grid image's dimension
		if (null == pm_pbtGridImg || pm_pbtGridImg[0] == null) {
			return null;
		}
		int lv_iBlockCount = pm_pbtGridImg.length;
		int[][] lv_pbtModalData = CreateMaskDataByDimension(lv_iBlockCount);
		return ReadAndReCombineDataFromGridImg(pm_pbtGridImg, lv_pbtModalData);
	}

	// returns the error level read from the code, 0-3
	public int ErrorLevel() {
		return v_btSDLevel;
	}
}
