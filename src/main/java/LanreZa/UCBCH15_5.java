/*
 * Encodes a 5-bit value into a 15-bit word and decodes a received word back to the nearest 5-bit
 * value, both through one 32-entry table. EnCode indexes the table by the value. Decode scans
 * every entry, returns at once on an exact match, and otherwise keeps the entry with the fewest
 * differing bits as counted by numBitsDiffering. Both methods pass their result out through the
 * first slot of a caller-supplied array.
 */
package LanreZa;

/**
 * (15,5) BCH编码
 * 有效数据位 5bits
 * 校正位 10bits
 */

final class UCBCH15_5 
{
    /**
     * Entry i pairs the word for value i with i itself, so the second column always equals the row
     * index and a row can be used in either direction.
     */
    private static final int[][] INFO_DECODE_LOOKUP = new int[][]{
        {0x5412, 0x00},
        {0x5125, 0x01},
        {0x5e7c, 0x02},
        {0x5b4b, 0x03},
        {0x45f9, 0x04},
        {0x40ce, 0x05},
        {0x4f97, 0x06},
        {0x4aa0, 0x07},
        {0x77c4, 0x08},
        {0x72f3, 0x09},
        {0x7daa, 0x0A},
        {0x789d, 0x0B},
        {0x662f, 0x0C},
        {0x6318, 0x0D},
        {0x6c41, 0x0E},
        {0x6976, 0x0F},
        {0x1689, 0x10},
        {0x13be, 0x11},
        {0x1ce7, 0x12},
        {0x19d0, 0x13},
        {0x0762, 0x14},
        {0x0255, 0x15},
        {0x0d0c, 0x16},
        {0x083b, 0x17},
        {0x355f, 0x18},
        {0x3068, 0x19},
        {0x3f31, 0x1A},
        {0x3a06, 0x1B},
        {0x24b4, 0x1C},
        {0x2183, 0x1D},
        {0x2eda, 0x1E},
        {0x2bed, 0x1F},
    };

    /**
     * Set-bit count of each 4-bit value 0 to 15; e.g. index 11 (binary 1011) holds 3.
     */
    private static final int[] BITS_SET_IN_HALF_BYTE = new int[]{
            0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4};

    static int numBitsDiffering(int a, int b) {
        a ^= b; // 求汉明距离
        // Counts the set bits of the XOR four bits at a time across all 32 bits; e.g. a=0x0F and
        // b=0x03 give 0x0C, whose low nibble holds 2 bits, so the distance is 2.
        return BITS_SET_IN_HALF_BYTE[a & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 4) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 8) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 12) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 16) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 20) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 24) & 0x0F] +
                BITS_SET_IN_HALF_BYTE[(a >>> 28) & 0x0F];
    }

    /**
     *  BCH编码，输入五位，判断输出十五位
     * 
     *  pm_iSrcVal [in] 输入
     *  pm_iDstVal [out] 输出
     * 
     *  BOOL
     */
    public static boolean EnCode( int pm_iSrcVal, int[] pm_iDstVal )
    {
        // Only 0 to 31 have a table row; anything else returns false and leaves pm_iDstVal
        // untouched.
        if ( pm_iSrcVal < 0 || pm_iSrcVal >= 32 )
            return false;
        
        pm_iDstVal[0] = INFO_DECODE_LOOKUP[pm_iSrcVal][0];
        return true;
    }
    
    /**
     *  BCH解码，输入十五位，判断输出五位
     * 
     *  pm_iSrcVal [in] 输入
     *  pm_iDstVal [out] 输出
     * 
     *  纠正的位数
     */
    public static int Decode( int pm_iSrcVal, int[] pm_iDstVal )    
    {
        int lv_iBestDifference = 0x0fffffff;
        int lv_iBestFormatInfo = 0;
        int[] lv_piDecodeInfo = new int[2];
        int lv_iBitsDifference;
        // 五位数据共32种取值，逐一比较
        int lv_iIndex = 0;
        int lv_iTargetInfo;
        for ( lv_iIndex = 0; lv_iIndex < 32; lv_iIndex++ )
        {
            lv_piDecodeInfo = INFO_DECODE_LOOKUP[lv_iIndex];
            lv_iTargetInfo = lv_piDecodeInfo[0];
            // An exact match means no bit errors, so it returns 0 without comparing the remaining
            // entries.
            if ( lv_iTargetInfo == pm_iSrcVal )
            {
                pm_iDstVal[0] = lv_piDecodeInfo[1];
                return 0;
            }

            // 判断数据与查表中数据的距离位数，取最小一项
            lv_iBitsDifference = numBitsDiffering( pm_iSrcVal, lv_iTargetInfo );
            // Strict less-than keeps the earliest entry when two entries tie for the fewest
            // differing bits.
            if ( lv_iBitsDifference < lv_iBestDifference )
            {
                lv_iBestFormatInfo = lv_piDecodeInfo[1];
                lv_iBestDifference = lv_iBitsDifference;
            }
        }
        // Reached only when nothing matched exactly, so the returned distance is at least 1; the
        // closest value is written out whatever that distance is.
        pm_iDstVal[0] = lv_iBestFormatInfo;
        return lv_iBestDifference;
    }
}
