/*
 * Splits a byte string into runs of numeric, alphanumeric, two-byte Hanzi and raw-byte segments
 * for a symbol encoder, and sizes that symbol's data and error-correction blocks. SpiltString
 * walks the input with IdentifyMode and hands each run to an Eat function, which may extend or
 * switch the run after comparing bit-cost estimates, then appends it as an entry through
 * AppendNewInputItem; RebuildString joins the entries back into one buffer. The cost estimates
 * need a count-field width from GetNumCountBitsByVersionAndMode, which uses
 * GetCapacityInBytesByVersion and ILog2, so pm_usCodeData.version must be set before splitting.
 * GetBlockInfoByNumAndLevel fills a five-slot spec array that the R_S_ accessors read back.
 */
package LorleZo;

public class UCSDCodeData {
    // Alphanumeric-mode value for each ASCII code, -1 where the character has none
    public static int[] sv_iAnTable = new int[]{-1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            36, -1, -1, -1, 37, 38, -1, -1,
            -1, -1, 39, 40, -1, 41, 42, 43,
            0, 1, 2, 3, 4, 5, 6, 7,
            8, 9, 44, -1, -1, -1, -1, -1,
            -1, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30, 31, 32,
            33, 34, 35, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * Error-correction rates indexed by level 0 to 3; each user rounds the product to the nearest
     * integer and doubles it, so ECC counts are always even.
     */
    public static double[] sv_dbComputeRateECC = {0.07D, 0.15D, 0.25D, 0.3D};

    // Two-byte Hanzi detection only happens when this is SD_MODE_HANZI
    private static UESDMode sv_ueModeHint = UESDMode.SD_MODE_HANZI;

    /**
     * 10 bits per full group of three digits, plus 7 for a leftover pair or 4 for a single digit;
     * 5 digits cost 10 + 7 = 17.
     */
    private static int EstimateBitsModeNum(int pm_iLength) {
        int val = 10 * (pm_iLength / 3);
        switch (pm_iLength - 3 * (pm_iLength / 3)) {
            case 2:
                val += 7;
                break;
            case 1:
                val += 4;
                break;
        }
        return val;
    }

    private static int EstimateBitsMode8B(int pm_iLength) {
        return 8 * pm_iLength;
    }

    /**
     * 11 bits per pair of characters plus 6 for an odd one out; 5 characters cost 22 + 6 = 28.
     */
    private static int EstimateBitsModeAN(int pm_iLength) {
        int val = 11 * (pm_iLength / 2);
        if ((pm_iLength & 1) != 0)
            val += 6;
        return val;
    }

    /**
     * Takes the digit run at pm_iCurPos and returns how many bytes went into the appended entry,
     * unless the bit estimates show the digits are cheaper folded into the following byte or
     * alphanumeric run.
     */
    private static int EatNum(USSDCodeData pm_usCodeData, byte[] pm_pbtCur, int pm_iCurPos) {
        int lv_iLengthNum = GetNumCountBitsByVersionAndMode(pm_usCodeData.version, UESDMode.SD_MODE_NUM);
        int lv_pbtCur = pm_iCurPos;
        int lv_iNumCount = 0;

        for (; lv_pbtCur < pm_pbtCur.length && IsDigitat(pm_pbtCur[lv_pbtCur]); lv_pbtCur++, lv_iNumCount++)
            ;
        int lv_iRunLength = lv_iNumCount;
        int lv_iDif = 0;
        // Mode of the first character after the digit run, or SD_MODE_NULL at the end of input.
        UESDMode lv_ueMode = IdentifyMode(pm_pbtCur, lv_pbtCur);

        // Compares a separate numeric segment (digits, 4-bit mode field, count field, plus the
        // next byte) with one byte run covering digits and that byte; positive means the merge is
        // cheaper, so Eat8B redoes the run from the same start. With a 7-bit count field, two
        // digits give 7 + 4 + 7 + 8 - 24 = 2 and merge, three give 10 + 4 + 7 + 8 - 32 = -3 and
        // stay numeric.
        if (lv_ueMode == UESDMode.SD_MODE_BYTE) {
            lv_iDif = EstimateBitsModeNum(lv_iRunLength) + 4
                    + lv_iLengthNum + EstimateBitsMode8B(1) - EstimateBitsMode8B(lv_iRunLength + 1);
            if (lv_iDif > 0)
                return Eat8B(pm_usCodeData, pm_pbtCur, pm_iCurPos);
        }
        // Same test against alphanumeric mode: with a 7-bit count field, 3 digits give 10 + 4 + 7
        // + 6 - 22 = 5 and join the alphanumeric run, while 6 digits give 20 + 4 + 7 + 6 - 39 = -2
        // and stay numeric.
        if (lv_ueMode == UESDMode.SD_MODE_ALNUM) {
            lv_iDif = EstimateBitsModeNum(lv_iRunLength) + 4
                    + lv_iLengthNum + EstimateBitsModeAN(1) - EstimateBitsModeAN(lv_iRunLength + 1);
            if (lv_iDif > 0)
                return EatAN(pm_usCodeData, pm_pbtCur, pm_iCurPos);
        }

        AppendNewInputItem(pm_usCodeData, pm_pbtCur, pm_iCurPos, lv_iRunLength, UESDMode.SD_MODE_NUM);
        return lv_iRunLength;
    }

    /**
     * Extends an alphanumeric run from pm_iCurPos, deciding at each embedded digit run whether to
     * keep it or stop before it, and returns the bytes consumed after appending one entry, unless
     * the run is handed to Eat8B.
     */
    private static int EatAN(USSDCodeData pm_usCodeData, byte[] pm_pbtCur, int pm_iCurPos) {
        int lv_iLengthAN = GetNumCountBitsByVersionAndMode(pm_usCodeData.version, UESDMode.SD_MODE_ALNUM);
        int lv_iLengthNum = GetNumCountBitsByVersionAndMode(pm_usCodeData.version, UESDMode.SD_MODE_NUM);
        int lv_pbtANCur = pm_iCurPos;

        // Digits pass this test too, since the table gives them values 0 to 9.
        for (; lv_pbtANCur < pm_pbtCur.length && IsNumAlNumAt(pm_pbtCur[lv_pbtANCur]); ) {
            int lv_btTemp = (pm_pbtCur[lv_pbtANCur] & 0xFF);
            if (IsDigitat(lv_btTemp)) {
                int lv_pbtNumCur = lv_pbtANCur;
                for (; lv_pbtNumCur < pm_pbtCur.length && IsDigitat(pm_pbtCur[lv_pbtNumCur]); lv_pbtNumCur++)
                    ;
                // The estimates take the absolute positions lv_pbtANCur and lv_pbtNumCur as
                // lengths; a negative difference makes the run end before the digits, so the next
                // SpiltString pass picks them up as numeric.
                int lv_iDif = EstimateBitsModeAN(lv_pbtANCur) +
                        EstimateBitsModeNum(lv_pbtNumCur - lv_pbtANCur) + 4 + lv_iLengthNum - EstimateBitsModeAN(lv_pbtNumCur);
                if (lv_iDif < 0)
                    break;
                lv_pbtANCur = lv_pbtNumCur;
            } else
                lv_pbtANCur++;
        }

        int lv_iRunLength = lv_pbtANCur - pm_iCurPos;
        int lv_iDif = 0;
        // Only a run stopped by a byte-class or Hanzi character reaches this test; if one byte
        // segment covering the run and that character is cheaper, Eat8B restarts from pm_iCurPos.
        // Runs ending at the input end or before digits skip it.
        if (lv_pbtANCur < pm_pbtCur.length && !IsNumAlNumAt(pm_pbtCur[lv_pbtANCur])) {
            lv_iDif = EstimateBitsModeAN(lv_iRunLength) + 4
                    + lv_iLengthAN + EstimateBitsMode8B(1) - EstimateBitsMode8B(lv_iRunLength + 1);
            if (lv_iDif > 0) {
                return Eat8B(pm_usCodeData, pm_pbtCur, pm_iCurPos);
            }
        }
        AppendNewInputItem(pm_usCodeData, pm_pbtCur, pm_iCurPos, lv_iRunLength, UESDMode.SD_MODE_ALNUM);
        return lv_iRunLength;
    }

    /**
     * Extends a byte-mode run until a Hanzi pair, or a digit or alphanumeric run worth its own
     * segment, then appends it; other characters are taken one at a time.
     */
    private static int Eat8B(USSDCodeData pm_usCodeData, byte[] pm_pbtCur, int pm_iCurPos) {
        int lv_iLengthAN = GetNumCountBitsByVersionAndMode(pm_usCodeData.version, UESDMode.SD_MODE_ALNUM);
        int lv_iLengthNum = GetNumCountBitsByVersionAndMode(pm_usCodeData.version, UESDMode.SD_MODE_NUM);
        int lv_pbtCur = pm_iCurPos;
        int lv_pbtEnd = pm_pbtCur.length;

        for (; lv_pbtCur < lv_pbtEnd; ) {
            UESDMode lv_ueMode = IdentifyMode(pm_pbtCur, lv_pbtCur);
            // Hanzi always ends the byte run so the next pass can hand it to EatHanzi.
            if (lv_ueMode == UESDMode.SD_MODE_HANZI)
                break;
            else if (lv_ueMode == UESDMode.SD_MODE_NUM) {
                int lv_pbtNumCur = lv_pbtCur;
                for (; lv_pbtNumCur < lv_pbtEnd && IsDigitat(pm_pbtCur[lv_pbtNumCur]); lv_pbtNumCur++)
                    ;
                // As in EatAN the estimates use absolute positions; a negative difference means a
                // numeric segment is cheaper, so the byte run stops before the digits.
                int lv_iDif = EstimateBitsMode8B(lv_pbtCur) + EstimateBitsModeNum(lv_pbtNumCur - lv_pbtCur) +
                        4 + lv_iLengthNum - EstimateBitsMode8B(lv_pbtNumCur);
                if (lv_iDif < 0)
                    break;
                lv_pbtCur = lv_pbtNumCur;
            } else if (lv_ueMode == UESDMode.SD_MODE_ALNUM) {
                int lv_pbtANCur = lv_pbtCur;
                // This scan also accepts digits, so a mixed stretch is priced as one alphanumeric
                // segment.
                for (; lv_pbtANCur < lv_pbtEnd && IsNumAlNumAt(pm_pbtCur[lv_pbtANCur]); lv_pbtANCur++)
                    ;
                int lv_iDif = EstimateBitsMode8B(lv_pbtCur) +
                        EstimateBitsModeAN(lv_pbtANCur - lv_pbtCur) + 4 + lv_iLengthAN - EstimateBitsMode8B(lv_pbtANCur);
                if (lv_iDif < 0)
                    break;
                lv_pbtCur = lv_pbtANCur;
            } else
                lv_pbtCur++;
        }
        int lv_iRunLength = lv_pbtCur - pm_iCurPos;
        AppendNewInputItem(pm_usCodeData, pm_pbtCur, pm_iCurPos, lv_iRunLength, UESDMode.SD_MODE_BYTE);
        return lv_iRunLength;
    }


    /**
     * The loop ends when IdentifyMode sees anything but a Hanzi pair, including SD_MODE_NULL past
     * the end, and the length is always even.
     */
    private static int EatHanzi(USSDCodeData pm_usCodeData, byte[] pm_pbtCur, int pm_iCurPos) {
        int lv_pbtCur = pm_iCurPos;

        // each Hanzi character takes two bytes
        for (; IdentifyMode(pm_pbtCur, lv_pbtCur) == UESDMode.SD_MODE_HANZI; )
            lv_pbtCur += 2;
        int lv_iRunLength = lv_pbtCur - pm_iCurPos;
        AppendNewInputItem(pm_usCodeData, pm_pbtCur, pm_iCurPos, lv_iRunLength, UESDMode.SD_MODE_HANZI);
        return lv_iRunLength;
    }

    /**
     * Classifies the byte at pm_iCurPos; the digit test comes first because digits also have table
     * values, and SD_MODE_NULL marks the end of input.
     */
    private static UESDMode IdentifyMode(byte[] pm_pbtPos, int pm_iCurPos) {
        int lv_pbtTextEnd = pm_pbtPos.length;
        if (pm_iCurPos >= lv_pbtTextEnd)
            return UESDMode.SD_MODE_NULL;
        int lv_btTemp = pm_pbtPos[pm_iCurPos] & 0xFF;
        if (IsDigitat(lv_btTemp))
            return UESDMode.SD_MODE_NUM;
        // Greater than zero, not at least zero: value 0 belongs to '0', which the digit test
        // already caught.
        if (LookAnTable(lv_btTemp) > 0)
            return UESDMode.SD_MODE_ALNUM;

        if (sv_ueModeHint == UESDMode.SD_MODE_HANZI) {
            // A Hanzi pair needs both bytes present; the second must lie strictly between 0xA1 and
            // 0xFE and the first in one of the two open ranges below, otherwise the byte counts as
            // raw.
            if ((pm_iCurPos + 1) < lv_pbtTextEnd) {
                int lv_btTemp2 = pm_pbtPos[pm_iCurPos + 1] & 0xFF;
                if (lv_btTemp2 > 0xA1 && lv_btTemp2 < 0xFE) {
                    if ((lv_btTemp > 0xA1 && lv_btTemp < 0xAA) || (lv_btTemp > 0xB0 && lv_btTemp < 0xFA))
                        return UESDMode.SD_MODE_HANZI;
                }
            }
        }

        return UESDMode.SD_MODE_BYTE;

    }

    private static boolean IsDigitat(int pm_btTemp) {
        if (pm_btTemp >= '0' && pm_btTemp <= '9')
            return true;
        return false;
    }

    /**
     * True for digits and every other character the table maps, since their values are 0 or more.
     */
    private static boolean IsNumAlNumAt(byte pm_pbtCur) {
        int lv_iRet = LookAnTable(pm_pbtCur & 0xFF);
        if (lv_iRet >= 0)
            return true;
        return false;
    }

    private static int LookAnTable(int pm_btTemp) {
        // Bytes 0x80 and above return -1 before indexing, keeping the index inside the 128-entry
        // table.
        if ((pm_btTemp & 0x80) != 0)
            return -1;

        int lv_iVal = sv_iAnTable[pm_btTemp];
        return lv_iVal;
    }

    /**
     * Adds one entry holding a copy of pm_iLength bytes from pm_iCurPos in the given mode and
     * returns that length; terminate or null mode, a null source or a zero length add nothing and
     * return 0.
     */
    static int AppendNewInputItem(USSDCodeData pm_usCodeData,
                                          byte[] pm_pbtCur, int pm_iCurPos, int pm_iLength, UESDMode pm_ueMode) {
        if (pm_ueMode == UESDMode.SD_MODE_TERMINATE ||
                pm_ueMode == UESDMode.SD_MODE_NULL || pm_pbtCur == null || pm_iLength == 0)
            return 0;
        // Capacity grows to twice plus one, so 0 becomes 1, then 3, then 7; every new slot gets a
        // fresh entry, then arraycopy puts the existing entries back into the first nentries
        // slots.
        if (pm_usCodeData.nentries >= pm_usCodeData.centries) {
            int lv_iNewCap = 1 | (pm_usCodeData.centries << 1);
            USSDCodeDataEntry lv_pbtNewCodeData[] = new USSDCodeDataEntry[lv_iNewCap];
            for (int lv_iIndex = 0; lv_iIndex < lv_iNewCap; lv_iIndex++) {
                lv_pbtNewCodeData[lv_iIndex] = new USSDCodeDataEntry();
            }
            System.arraycopy(pm_usCodeData.entries, 0, lv_pbtNewCodeData,
                    0, pm_usCodeData.nentries);
            pm_usCodeData.entries = lv_pbtNewCodeData;
            pm_usCodeData.centries = lv_iNewCap;
        }
        // Post-increment claims the next free slot and counts it in one step.
        int lv_usCur = pm_usCodeData.nentries++;
        USSDCodeDataEntry lv_usRef = pm_usCodeData.entries[lv_usCur];
        lv_usRef.mode = pm_ueMode;
        lv_usRef.data.buf = new byte[pm_iLength];
        CMemory.Fill(lv_usRef.data.buf, 0, pm_iLength, (byte) 0);
        lv_usRef.data.len = pm_iLength;
        CMemory.Copy(lv_usRef.data.buf, 0, pm_pbtCur, pm_iCurPos, pm_iLength);
        return pm_iLength;
    }

    /**
     * Picks the smallest block count that keeps each block under 160 codes and splits pm_iNumCodes
     * as evenly as possible. For 400 codes the loop stops at 3 blocks of 133, ECC is 18 and data
     * 115 each, and remainder 1 makes a second group of one block with 116 data codes: spec 2,
     * 115, 18, 1, 116, totalling 400.
     */
    private static void GetBlockInfoL(int pm_iNumCodes, int[] pm_iArraySpec) {
        int lv_iIndex = 1;

        for (; (pm_iNumCodes / (lv_iIndex)) >= 160; lv_iIndex++)
            ;
        int lv_iCodeLength = pm_iNumCodes / lv_iIndex;
        int lv_iEccLength = GetECCNumCodes(lv_iCodeLength, 0);
        int lv_iDataLength = lv_iCodeLength - lv_iEccLength;
        // Leftover codes go one each to second-group blocks, which keep the same ECC length and
        // carry one more data code.
        int lv_iBlockNum2 = pm_iNumCodes % lv_iIndex;
        int lv_iBlockNum1 = lv_iIndex - lv_iBlockNum2;
        if (lv_iBlockNum2 == 0) {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = 0;
            pm_iArraySpec[4] = 0;
        } else {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = lv_iBlockNum2;
            pm_iArraySpec[4] = pm_iArraySpec[1] + 1;
        }
    }

    /**
     * Same split as GetBlockInfoL, with blocks kept under 80 codes and ECC at level 1.
     */
    private static void GetBlockInfoM(int pm_iNumCodes, int[] pm_iArraySpec) {
        int lv_iIndex = 1;

        for (; (pm_iNumCodes / (lv_iIndex)) >= 80; lv_iIndex++)
            ;
        int lv_iCodeLength = pm_iNumCodes / lv_iIndex;
        int lv_iEccLength = GetECCNumCodes(lv_iCodeLength, 1);
        int lv_iDataLength = lv_iCodeLength - lv_iEccLength;
        int lv_iBlockNum2 = pm_iNumCodes % lv_iIndex;
        int lv_iBlockNum1 = lv_iIndex - lv_iBlockNum2;
        if (lv_iBlockNum2 == 0) {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = 0;
            pm_iArraySpec[4] = 0;
        } else {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = lv_iBlockNum2;
            pm_iArraySpec[4] = pm_iArraySpec[1] + 1;
        }
    }

    /**
     * Same split as GetBlockInfoL, with blocks kept under 60 codes and ECC at level 2.
     */
    private static void GetBlockInfoQ(int pm_iNumCodes, int[] pm_iArraySpec) {
        int lv_iIndex = 1;

        for (; (pm_iNumCodes / (lv_iIndex)) >= 60; lv_iIndex++)
            ;
        int lv_iCodeLength = pm_iNumCodes / lv_iIndex;
        int lv_iEccLength = GetECCNumCodes(lv_iCodeLength, 2);
        int lv_iDataLength = lv_iCodeLength - lv_iEccLength;
        int lv_iBlockNum2 = pm_iNumCodes % lv_iIndex;
        int lv_iBlockNum1 = lv_iIndex - lv_iBlockNum2;
        if (lv_iBlockNum2 == 0) {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = 0;
            pm_iArraySpec[4] = 0;
        } else {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = lv_iBlockNum2;
            pm_iArraySpec[4] = pm_iArraySpec[1] + 1;
        }
    }

    /**
     * Same split as GetBlockInfoL, with blocks kept under 50 codes and ECC at level 3.
     */
    private static void GetBlockInfoH(int pm_iNumCodes, int[] pm_iArraySpec) {
        int lv_iIndex = 1;

        for (; (pm_iNumCodes / (lv_iIndex)) >= 50; lv_iIndex++)
            ;
        int lv_iCodeLength = pm_iNumCodes / lv_iIndex;
        int lv_iEccLength = GetECCNumCodes(lv_iCodeLength, 3);
        int lv_iDataLength = lv_iCodeLength - lv_iEccLength;
        int lv_iBlockNum2 = pm_iNumCodes % lv_iIndex;
        int lv_iBlockNum1 = lv_iIndex - lv_iBlockNum2;
        if (lv_iBlockNum2 == 0) {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = 0;
            pm_iArraySpec[4] = 0;
        } else {
            pm_iArraySpec[0] = lv_iBlockNum1;
            pm_iArraySpec[1] = lv_iDataLength;
            pm_iArraySpec[2] = lv_iEccLength;
            pm_iArraySpec[3] = lv_iBlockNum2;
            pm_iArraySpec[4] = pm_iArraySpec[1] + 1;
        }
    }

    /**
     * Rounds codes times the level's rate, then doubles it; 100 codes give 14 at level 0 and 60 at
     * level 3. The level is masked to 0..3.
     */
    private static int GetECCNumCodes(int pm_iNumCodes, int pm_btLevel) {
        return ((int) ((pm_iNumCodes * sv_dbComputeRateECC[pm_btLevel & 3]) + 0.5)) << 1;
    }

    /**
     * Width of a segment's character-count field: the level-0 data capacity of the version is
     * turned into the most characters the mode could hold, and ILog2 gives the bits that count
     * needs. Version 1 has 49 codes, 43 after ECC, so 103 digits need 7 bits, 63 alphanumerics 6,
     * 43 bytes 6 and 26 Hanzi 5. Versions 31 and up return -1; modes without a case give 0.
     */
    public static int GetNumCountBitsByVersionAndMode(int pm_btSDVersion, UESDMode pm_ueMode) {
        if (pm_btSDVersion >= 31)
            return -1;
        int lv_iNumDataWords, lv_iCodeWords = 0;
        lv_iCodeWords = GetCapacityInBytesByVersion(pm_btSDVersion);
        lv_iNumDataWords = lv_iCodeWords - ((((int) (lv_iCodeWords * sv_dbComputeRateECC[0] + 0.5)) << 1));
        int lv_iNumCountBytes = 0;
        switch (pm_ueMode) {
            case SD_MODE_NUM:
                lv_iNumCountBytes = (int) (lv_iNumDataWords * 8 * 3 / 10.0D + 0.5);
                break;
            case SD_MODE_ALNUM:
                lv_iNumCountBytes = (int) (lv_iNumDataWords * 8 * 2 / 11.0D + 0.5);
                break;
            case SD_MODE_BYTE:
                lv_iNumCountBytes = lv_iNumDataWords;
                break;
            case SD_MODE_KANJI:
            case SD_MODE_HANZI:
                lv_iNumCountBytes = (int) (lv_iNumDataWords * 8 / 13.0D + 0.5);
                break;
            default:
                break;
        }
        return ILog2(lv_iNumCountBytes);
    }

    /**
     * Bits needed to hold _v, the highest set bit position plus one, found by narrowing in steps
     * of 16, 8, 4, 2 and 1; 0 gives 0, 1 gives 1 and 103 gives 7.
     */
    public static int ILog2(int _v) {
        int m, ret;
        m = (_v & 0xFFFF0000) != 0 ? 16 : 0;
        _v >>= m;
        ret = m;
        m = (_v & 0xFF00) != 0 ? 8 : 0;
        _v >>= m;
        ret |= m;
        m = (_v & 0xF0) != 0 ? 4 : 0;
        _v >>= m;
        ret |= m;
        m = (_v & 0xC) != 0 ? 2 : 0;
        _v >>= m;
        ret |= m;
        ret |= (_v & 0x2) != 0 ? 1 : 0;
        ret += _v != 0 ? 1 : 0;
        return ret;
    }

    /**
     * Side length starts at 26 and grows by 8 per version; capacity is side squared minus four
     * sides minus 176 bits, divided by 8 with the remainder dropped. Version 1: 676 - 104 - 176 =
     * 396 bits, 49 bytes; version 2 gives 105.
     */
    public static int GetCapacityInBytesByVersion(int pm_btSDVersion) {
        if (pm_btSDVersion >= 31)
            return -1;
        int lv_iMoudleSize = 26 + ((pm_btSDVersion - 1) << 3);

        int lv_iBitsCapacity = (lv_iMoudleSize * lv_iMoudleSize) - 4 * lv_iMoudleSize - 176;
        int lv_iCodeWords = lv_iBitsCapacity / 8;
        return lv_iCodeWords;
    }

    /**
     * Concatenates every entry's bytes in entry order into a new buffer placed in pm_pbtDst[0],
     * sized one past USSDCodeData.GetDataSize so the last byte stays zero.
     */
    public static void RebuildString(USSDCodeData pm_usSDCodeData, byte pm_pbtDst[][]) {
        int lv_iStrSize = USSDCodeData.GetDataSize(pm_usSDCodeData);
        pm_pbtDst[0] = new byte[lv_iStrSize + 1];
        CMemory.Fill(pm_pbtDst[0], 0, lv_iStrSize + 1, (byte) 0);
        int lv_pbtCur = 0;

        USSDCodeDataEntry lv_usDataEntry = null;
        for (int lv_iIndex = 0; lv_iIndex < pm_usSDCodeData.nentries; lv_iIndex++) {
            lv_usDataEntry = pm_usSDCodeData.entries[lv_iIndex];
            CMemory.Copy(pm_pbtDst[0], lv_pbtCur, lv_usDataEntry.data.buf, 0, lv_usDataEntry.data.len);
            lv_pbtCur += lv_usDataEntry.data.len;
        }
    }

    /**
     * Each Eat function both appends its entry and returns the bytes consumed; that count advances
     * the position and shrinks the remainder, so entries end up in source order.
     */
    static void SpiltString(byte[] pm_pbtSrc, USSDCodeData pm_usCodeData) {
        int lv_iSubCount = pm_pbtSrc.length;
        int lv_pbtCur = 0;
        int lv_iCurLength;
        UESDMode lv_ueCurMode = UESDMode.SD_MODE_NULL;
        for (; lv_iSubCount > 0; lv_iSubCount -= lv_iCurLength) {
            lv_ueCurMode = IdentifyMode(pm_pbtSrc, lv_pbtCur);
            switch (lv_ueCurMode) {
                case SD_MODE_NUM:
                    lv_iCurLength = EatNum(pm_usCodeData, pm_pbtSrc, lv_pbtCur);
                    break;
                case SD_MODE_ALNUM:
                    lv_iCurLength = EatAN(pm_usCodeData, pm_pbtSrc, lv_pbtCur);
                    break;
                // The hint is checked again here; with any other hint the bytes go to a byte run.
                case SD_MODE_HANZI: {
                    if (sv_ueModeHint == UESDMode.SD_MODE_HANZI)
                        lv_iCurLength = EatHanzi(pm_usCodeData, pm_pbtSrc, lv_pbtCur);
                    else
                        lv_iCurLength = Eat8B(pm_usCodeData, pm_pbtSrc, lv_pbtCur);
                }
                break;
                default:
                    lv_iCurLength = Eat8B(pm_usCodeData, pm_pbtSrc, lv_pbtCur);
                    break;
            }
            lv_pbtCur += lv_iCurLength;
        }

        return;
    }

    /**
     * Fills pm_iArraySpec, which needs five slots: first-group block count, its data codes, ECC
     * codes per block for both groups, second-group block count, and its data codes, the last two
     * 0 when the split is even. Fewer than 25 codes returns false and leaves the array untouched;
     * the level is masked, so 4 acts like 0.
     */
    public static boolean GetBlockInfoByNumAndLevel(int pm_iNumCodes, int pm_btECCLevel, int pm_iArraySpec[]) {


        if (pm_iNumCodes < 25)
            return false;

        switch (pm_btECCLevel & 3) {


            case 0: {

                GetBlockInfoL(pm_iNumCodes, pm_iArraySpec);
            }
            break;
            case 1: {

                GetBlockInfoM(pm_iNumCodes, pm_iArraySpec);
            }
            break;
            case 2: {

                GetBlockInfoQ(pm_iNumCodes, pm_iArraySpec);
            }
            break;
            case 3: {

                GetBlockInfoH(pm_iNumCodes, pm_iArraySpec);
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Total blocks across both groups.
     */
    public static int R_S_BlockNum(int pm_iArraySpec[]) {
        return (pm_iArraySpec[0] + pm_iArraySpec[3]);
    }

    /**
     * Data codes over all blocks; spec 2, 115, 18, 1, 116 gives 230 + 116 = 346.
     */
    public static int R_S_DataLength(int pm_iArraySpec[]) {
        return (pm_iArraySpec[0] * pm_iArraySpec[1]) + (pm_iArraySpec[3] * pm_iArraySpec[4]);
    }

    /**
     * Every block carries the same ECC count, so 3 blocks of 18 give 54, and data plus ECC equals
     * the code count that was split.
     */
    public static int R_S_EccLength(int pm_iArraySpec[]) {
        return (pm_iArraySpec[0] + pm_iArraySpec[3]) * pm_iArraySpec[2];
    }

    public static int R_S_BlockNum1(int pm_iArraySpec[]) {
        return pm_iArraySpec[0];
    }

    public static int R_S_BlockNum2(int pm_iArraySpec[]) {
        return pm_iArraySpec[3];
    }

    public static int R_S_DataCodes1(int pm_iArraySpec[]) {
        return pm_iArraySpec[1];
    }

    public static int R_S_EccCodes1(int pm_iArraySpec[]) {
        return pm_iArraySpec[2];
    }

    public static int R_S_DataCodes2(int pm_iArraySpec[]) {
        return pm_iArraySpec[4];
    }

    /**
     * Same slot as R_S_EccCodes1, since both groups share one ECC length.
     */
    public static int R_S_EccCodes2(int pm_iArraySpec[]) {
        return pm_iArraySpec[2];
    }
}
