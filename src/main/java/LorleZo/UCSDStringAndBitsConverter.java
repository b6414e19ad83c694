package LorleZo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class UCSDStringAndBitsConverter {
	private byte[] v_pbtData;
	private int v_iBitPos;

	// packs the bits (0xff is 1, 0 is 0) eight to a byte, most significant first
	public byte[] ConvertBitToByte(int[] pm_piBits) {
		byte[] lv_pbtRet = new byte[pm_piBits.length / 8];
		for (int lv_iIndex = 0; lv_iIndex < lv_pbtRet.length * 8; lv_iIndex++) {
			if (pm_piBits[lv_iIndex] == 0xff) {
				lv_pbtRet[lv_iIndex >> 3] |= 0x80 >> (lv_iIndex & 7);
			}
		}
		return lv_pbtRet;
	}

	// returns the bytes of all segments in the data codewords, null when a mode is unknown
	// or a segment runs past the data
	public byte[] ConvertBits2Str(byte[] pm_pbtData, int pm_iVersion) {
		v_pbtData = pm_pbtData;
		v_iBitPos = 0;
		USSDCodeData lv_usCodeData = new USSDCodeData();
		lv_usCodeData.version = pm_iVersion;
		while (v_iBitPos + 4 <= v_pbtData.length * 8) {
			UESDMode lv_ueMode = GetModeByIndicator(ReadBits(4));
			if (lv_ueMode == UESDMode.SD_MODE_TERMINATE) {
				break;
			}
			if (lv_ueMode == UESDMode.SD_MODE_NULL) {
				return null;
			}
			int lv_iCount = ReadBits(UCSDCodeData.GetNumCountBitsByVersionAndMode(pm_iVersion, lv_ueMode));
			byte[] lv_pbtSegment = ReadSegment(lv_ueMode, lv_iCount);
			if (lv_pbtSegment == null) {
				return null;
			}
			UCSDCodeData.AppendNewInputItem(lv_usCodeData, lv_pbtSegment, 0, lv_pbtSegment.length, lv_ueMode);
		}
		byte[][] lv_pbtStr = new byte[1][];
		UCSDCodeData.RebuildString(lv_usCodeData, lv_pbtStr);
		// without the trailing zero
		return Arrays.copyOf(lv_pbtStr[0], lv_pbtStr[0].length - 1);
	}

	private UESDMode GetModeByIndicator(int pm_iIndicator) {
		switch (pm_iIndicator) {
		case 0x0:
			return UESDMode.SD_MODE_TERMINATE;
		case 0x1:
			return UESDMode.SD_MODE_NUM;
		case 0x2:
			return UESDMode.SD_MODE_ALNUM;
		case 0x4:
			return UESDMode.SD_MODE_BYTE;
		case 0xD:
			return UESDMode.SD_MODE_HANZI;
		default:
			return UESDMode.SD_MODE_NULL;
		}
	}

	// reads pm_iCount characters of the mode, null when the data ends before them
	private byte[] ReadSegment(UESDMode pm_ueMode, int pm_iCount) {
		if (pm_iCount < 0) {
			return null;
		}
		ByteArrayOutputStream lv_ucOut = new ByteArrayOutputStream();
		int lv_iIndex = 0;
		while (lv_iIndex < pm_iCount) {
			int lv_iNum = 1;
			int lv_iBits;
			switch (pm_ueMode) {
			case SD_MODE_NUM:
				// 3 digits in 10 bits, 2 in 7, 1 in 4
				lv_iNum = Math.min(3, pm_iCount - lv_iIndex);
				lv_iBits = 3 * lv_iNum + 1;
				break;
			case SD_MODE_ALNUM:
				// 2 characters in 11 bits, 1 in 6
				lv_iNum = Math.min(2, pm_iCount - lv_iIndex);
				lv_iBits = 5 * lv_iNum + 1;
				break;
			case SD_MODE_HANZI:
				lv_iBits = 13;
				break;
			default:
				lv_iBits = 8;
				break;
			}
			int lv_iVal = ReadBits(lv_iBits);
			if (lv_iVal < 0) {
				return null;
			}
			switch (pm_ueMode) {
			case SD_MODE_NUM:
				for (int lv_iDiv = lv_iNum == 3 ? 100 : lv_iNum == 2 ? 10 : 1; lv_iDiv > 0; lv_iDiv /= 10) {
					lv_ucOut.write('0' + lv_iVal / lv_iDiv % 10);
				}
				break;
			case SD_MODE_ALNUM:
				if (lv_iNum == 2) {
					lv_ucOut.write(GetAnChar(lv_iVal / 45));
				}
				lv_ucOut.write(GetAnChar(lv_iVal % 45));
				break;
			case SD_MODE_HANZI:
				// GB2312: 0xA1A1 added below 0x0A00, 0xA6A1 from there
				int lv_iHanzi = ((lv_iVal / 0x60) << 8) | (lv_iVal % 0x60);
				lv_iHanzi += lv_iHanzi < 0x0A00 ? 0xA1A1 : 0xA6A1;
				lv_ucOut.write(lv_iHanzi >> 8);
				lv_ucOut.write(lv_iHanzi);
				break;
			default:
				lv_ucOut.write(lv_iVal);
				break;
			}
			lv_iIndex += lv_iNum;
		}
		return lv_ucOut.toByteArray();
	}

	// returns the character of an alphanumeric value
	private int GetAnChar(int pm_iVal) {
		for (int lv_iIndex = 0; lv_iIndex < UCSDCodeData.sv_iAnTable.length; lv_iIndex++) {
			if (UCSDCodeData.sv_iAnTable[lv_iIndex] == pm_iVal) {
				return lv_iIndex;
			}
		}
		return 0;
	}

	// returns the next pm_iNumBits bits, most significant first, or -1 past the data
	private int ReadBits(int pm_iNumBits) {
		if (pm_iNumBits < 0 || v_iBitPos + pm_iNumBits > v_pbtData.length * 8) {
			return -1;
		}
		int lv_iVal = 0;
		for (int lv_iIndex = 0; lv_iIndex < pm_iNumBits; lv_iIndex++, v_iBitPos++) {
			lv_iVal = (lv_iVal << 1) | ((v_pbtData[v_iBitPos >> 3] >> (7 - (v_iBitPos & 7))) & 1);
		}
		return lv_iVal;
	}
}
