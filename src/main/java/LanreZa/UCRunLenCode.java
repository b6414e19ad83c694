/*
 * Samples a binary image along a straight, mostly vertical path, cuts the samples into alternating
 * runs, and turns the runs into a version number. SetRunLenCodeByStartEndPoint_V fills the static
 * run list and then calls GetVersionInfo. GetVersionInfo scales the inner runs to module counts,
 * rebuilds a bit string, and keeps the UCBCH15_5.Decode result with the smallest returned count.
 * That count stays in v_iMinDefCount for GetMinDefCount, so read it after a set call and before
 * the next one.
 */
package LanreZa;

import java.util.ArrayList;

public class UCRunLenCode
{
    /**
     * Runs from the last scan. The list is static, so each call to SetRunLenCodeByStartEndPoint_V
     * replaces the previous contents for every caller.
     */
    private static ArrayList<UCRunLenCodeSec> v_ucRLCS = new ArrayList<>();
    /**
     * Smallest count returned by UCBCH15_5.Decode in the last decode; 0xffffff means no 15-bit
     * window was decoded. The early -1 returns in GetVersionInfo leave the previous value in
     * place.
     */
    static int v_iMinDefCount = 0xffffff;
    // Normalizes the run lengths to bits and BCH-decodes them in both directions, keeping the best match
    private static int GetVersionInfo()
    {
        int lv_iCount = v_ucRLCS.size();
        // At least nine sections are needed: four at each end are skipped, and indices 2 and
        // count-3 feed the base length.
        if ( lv_iCount <= 8 )
        {
            return -1;
        }
        int [] lv_iaLength = new int[ lv_iCount ];
        int lv_iIndex = 0;
        for ( ; lv_iIndex < lv_iCount; ++lv_iIndex )
        {
            lv_iaLength[ lv_iIndex ] = v_ucRLCS.get( lv_iIndex ).GetLength();
        }
        // The base module width is the shorter of sections 2 and count-3. Both are black runs,
        // because the list starts and ends black; e.g. lengths 9 and 7 give 7.
        int lv_iBaseLength = lv_iaLength[ 2 ];
        if ( lv_iBaseLength > lv_iaLength[ lv_iCount - 3 ] )
        {
            lv_iBaseLength = lv_iaLength[ lv_iCount - 3 ];
        }
        if ( lv_iBaseLength <= 0 )
        {
            return -1;
        }
        int lv_iTotalLength = 0;
        int lv_iVal = 0;
        // Dropping the last four sections, together with starting at 4, decodes only the middle
        // runs; e.g. 13 sections leave indices 4 to 8.
        lv_iCount -= 4;
        for ( lv_iIndex = 4; lv_iIndex < lv_iCount; ++lv_iIndex )
        {
            // Integer division turns a run into a module count of at least one: with base 7, a run
            // of 15 gives 2 and a run of 5 gives 1.
            lv_iVal = lv_iaLength[ lv_iIndex ] / lv_iBaseLength;
            if ( lv_iVal <= 0 )
            {
                lv_iVal = 1;
            }
            lv_iaLength[ lv_iIndex ] = lv_iVal;
            lv_iTotalLength += lv_iVal;
        }
        // Section 4 is black, so the bits start false and alternate per run; false modules are
        // later read as 1 bits.
        boolean lv_bVal = false;
        boolean [] lv_baVal = new boolean[ lv_iTotalLength ];
        lv_iIndex = 4;
        int lv_iBaseIndex = 0;
        for ( ; lv_iIndex < lv_iCount; ++lv_iIndex )
        {
            lv_iVal = lv_iaLength[ lv_iIndex ];
            int lv_iSubIndex = 0 ;
            for ( ; lv_iSubIndex < lv_iVal; ++lv_iSubIndex )
            {
                lv_baVal[ lv_iBaseIndex + lv_iSubIndex ] = lv_bVal;
            }
            lv_iBaseIndex += lv_iSubIndex;
            lv_bVal = !lv_bVal;
        }
        lv_iVal = 0;
        int lv_iDefCount = 0;
        int [] lv_iaVersion = new int[ 2 ];
        int lv_iMinDefCountVersion = -1;
        v_iMinDefCount = 0xffffff;
        for ( lv_iIndex  = 0; lv_iIndex < lv_iTotalLength; ++lv_iIndex )
        {
            lv_iVal <<= 1 ;
            if ( !lv_baVal[ lv_iIndex ] )
            {
                ++lv_iVal;
            }
            // Once 15 bits are in, each further bit slides a 15-bit window. Fewer than 15 modules
            // in total means no window is decoded and -1 is returned.
            if ( lv_iIndex >= 14 )
            {
                lv_iVal &= 0x7fff;
                lv_iDefCount = UCBCH15_5.Decode( lv_iVal, lv_iaVersion );
                // The strict comparison keeps the first window on ties, and the forward pass runs
                // first.
                if ( lv_iDefCount < v_iMinDefCount )
                {
                    v_iMinDefCount = lv_iDefCount;
                    lv_iMinDefCountVersion = lv_iaVersion[0];
                }
            }
        }
        lv_iVal = 0;
        // Same sliding windows, with the bits read from the last module back to the first.
        for ( lv_iIndex  = lv_iTotalLength - 1; lv_iIndex >= 0 ; --lv_iIndex )
        {
            lv_iVal <<= 1 ;
            if ( !lv_baVal[ lv_iIndex ] )
            {
                ++lv_iVal;
            }
            if ( lv_iTotalLength - 1 - lv_iIndex >= 14 )
            {
                lv_iVal &= 0x7fff;
                lv_iDefCount = UCBCH15_5.Decode( lv_iVal, lv_iaVersion );
                if ( lv_iDefCount < v_iMinDefCount )
                {
                    v_iMinDefCount = lv_iDefCount;
                    lv_iMinDefCountVersion = lv_iaVersion[0];
                }
            }
        }
        return lv_iMinDefCountVersion;
    }
    public static int GetMinDefCount()
    {
        return v_iMinDefCount;
    }
    public static int SetRunLenCodeByStartEndPoint_V( boolean pm_ppbImgData[][], UCPoint pm_ptStart, UCPoint pm_ptEnd  )
    {
        // The start point gives x and the first row, and the end point gives the last row and the
        // slope. x is not range-checked, so every computed column must exist in its row.
        v_ucRLCS.clear();
        int lv_iXStart = pm_ptStart.v_iXPos;
        int lv_iYStart = pm_ptStart.v_iYPos;
        int lv_iYEnd = pm_ptEnd.v_iYPos;
        double lv_dbKVal = pm_ptEnd.v_dbKVal;
        // Starting at 0.5 makes the int cast round the offset. It is advanced before use, so with
        // slope 0.3 the offsets 0.8, 1.1 and 1.4 give columns x+0, x+1 and x+1.
        double lv_dbXOffset = 0.5 ;
        int lv_iXPos = 0 ;
        int lv_iYPos = lv_iYStart;
        boolean lv_bIsBlack = false;
        UCRunLenCodeSec lv_ucRLCS = null;
        for (; lv_iYPos < lv_iYEnd; ++lv_iYPos )
        {
            lv_dbXOffset += lv_dbKVal;
            lv_iXPos = lv_iXStart + (int)lv_dbXOffset;
            // A true pixel ends a black run: the black section closes here and a non-black one
            // opens at the same point. True pixels before the first false pixel create nothing.
            if ( pm_ppbImgData[lv_iYPos][lv_iXPos] )
            {
                if ( lv_bIsBlack )
                {
                    if ( lv_ucRLCS != null )
                    {
                        lv_ucRLCS.v_ptEnd.v_iXPos = lv_iXPos;
                        lv_ucRLCS.v_ptEnd.v_iYPos = lv_iYPos;
                        lv_ucRLCS.v_ptEnd.v_dbKVal = lv_dbKVal;
                        v_ucRLCS.add( lv_ucRLCS );
                        lv_ucRLCS = new UCRunLenCodeSec();
                        lv_ucRLCS.v_ptStart.v_iXPos = lv_iXPos;
                        lv_ucRLCS.v_ptStart.v_iYPos = lv_iYPos;
                        lv_ucRLCS.v_bIsBlack = false;
                    }
                    lv_bIsBlack = false;
                }
            }
            else if ( !lv_bIsBlack )
            {
                // A false pixel after a non-black run closes that run and opens a black one; the
                // very first false pixel has no section to close.
                if ( lv_ucRLCS != null )
                {
                    lv_ucRLCS.v_ptEnd.v_iXPos = lv_iXPos;
                    lv_ucRLCS.v_ptEnd.v_iYPos = lv_iYPos;
                    lv_ucRLCS.v_ptEnd.v_dbKVal = lv_dbKVal;
                    v_ucRLCS.add( lv_ucRLCS );
                }
                lv_ucRLCS = new UCRunLenCodeSec();
                lv_ucRLCS.v_ptStart.v_iXPos = lv_iXPos;
                lv_ucRLCS.v_ptStart.v_iYPos = lv_iYPos;
                lv_ucRLCS.v_bIsBlack = true;
                lv_bIsBlack = true;
            }
        }
        // A black run still open at the bottom ends one slope step later, at the end row. An open
        // non-black run is dropped, so a non-empty list always starts and ends with black.
        if ( lv_bIsBlack )
        {
            lv_dbXOffset += lv_dbKVal;
            lv_iXPos = lv_iXStart + (int)lv_dbXOffset;
            lv_ucRLCS.v_ptEnd.v_iXPos = lv_iXPos;
            lv_ucRLCS.v_ptEnd.v_iYPos = lv_iYPos;
            lv_ucRLCS.v_ptEnd.v_dbKVal = lv_dbKVal;
            v_ucRLCS.add( lv_ucRLCS );
        }

        return GetVersionInfo();
    }
}
