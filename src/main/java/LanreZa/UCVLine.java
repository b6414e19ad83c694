/*
 * Builds and reshapes a chain of points, one per image row, that traces a near-vertical line.
 * Points arrive through AddPoint, which accepts only steps to the next row with little drift and
 * locks the line once a row is skipped; Init unlocks and empties it. SplitVLine fits slopes from
 * the first point and moves the part after the first bend into another line, while CombVLine
 * extends the line with copies of another line's adjacent rows. Slopes live in each point's
 * v_dbKVal: SplitVLine writes them and GetAvgKVal overwrites the last one. CanDeleteLTR and
 * CanDeleteRTL read that last slope, so their result depends on which of these ran before.
 */
package LanreZa;

import java.util.ArrayList;

public class UCVLine
{
    /**
     * Cleared by AddPoint when a row gap appears; only Init sets it back.
     */
    private boolean v_bCanAddNewPoint = true;
    /**
     * AddPoint and CombVLine keep consecutive rows here, while AddStartPoint and AddEndPoint add
     * points without checks.
     */
    private ArrayList<UCPoint> v_alPointLst = new ArrayList<>();
    public UCVLine()
    {

    }
    /**
     * Returns true only when the point is stored, and the given object is stored, not a copy. An
     * empty, open line takes any point; later points must lie on the next row with at most one
     * column of drift. A gap of two or more rows closes the line until Init, while points on the
     * same or an earlier row, or too far sideways, are just rejected.
     */
    public boolean AddPoint( UCPoint pm_pptPos )
    {
        boolean lv_bRetVal = true;
        if ( v_bCanAddNewPoint )
        {
            if ( v_alPointLst.size() > 0 )
            {
                UCPoint lv_pptBuf = v_alPointLst.get(v_alPointLst.size() - 1);
                int lv_iSubVal =  pm_pptPos.v_iYPos - lv_pptBuf.v_iYPos;
                if ( lv_iSubVal == 1 )
                {
                    lv_iSubVal = pm_pptPos.v_iXPos - lv_pptBuf.v_iXPos;
                    if ( lv_iSubVal < 0 )
                    {
                        lv_iSubVal = -lv_iSubVal;
                    }
                    if ( lv_iSubVal < 2 )
                    {
                        v_alPointLst.add( pm_pptPos );
                    }
                    else
                    {
                        lv_bRetVal = false;
                    }
                }
                else if ( lv_iSubVal > 1 )
                {
                    v_bCanAddNewPoint = false;
                    lv_bRetVal = false;
                }
                else
                {
                    lv_bRetVal = false;
                }
            }
            else
            {
                v_alPointLst.add( pm_pptPos );
            }
        }
        else
        {
            lv_bRetVal = false;
        }

        return lv_bRetVal;
    }
    public void Init()
    {
        v_alPointLst.clear();
        v_bCanAddNewPoint = true;
    }
    public int GetPointCount()
    {
        return v_alPointLst.size();
    }
    /**
     * Discards the first two points, so at least two must exist. It stores on each later point i
     * the slope (x_i - x_0)/i from the new first point. At the first i where some earlier point's
     * slope is far enough off to move it over one column, it moves points i-1 to the end into the
     * output through the output's AddPoint, which may reject some of them. Returns true only when
     * points moved.
     */
    public boolean SplitVLine( UCVLine pm_pucOutputVLine )
    {
        boolean lv_bRetVal = false;
        v_alPointLst.remove(0);
        v_alPointLst.remove(0);
        int lv_iCount = v_alPointLst.size();
        if ( lv_iCount > 2 )
        {
            int lv_iIndex = 1;
            int lv_iDefCount = 0;
            UCPoint lv_pptBase = v_alPointLst.get(0);
            int lv_iXBase = lv_pptBase.v_iXPos;
            int lv_iXSubVal;
            double lv_dbPerKVal;
            double lv_dbKVal;
            int lv_iSubIndex;
            for ( ; lv_iIndex < lv_iCount; ++lv_iIndex )
            {
                lv_pptBase = v_alPointLst.get(lv_iIndex);
                // E.g. x values 10, 11, 12, 13 and 20 give slopes 1, 1 and 1, then 2.5 at i=4.
                // There point 1 yields (2.5-1)*1+0.5 = 2 > 1, so points 3 and 4 (x 13 and 20) move
                // out.
                lv_dbKVal =  ( lv_pptBase.v_iXPos - lv_iXBase ) * 1.0 / lv_iIndex;
                lv_pptBase.v_dbKVal = lv_dbKVal;
                lv_iDefCount = 0;
                // Count earlier points that deviate from the current slope by more than one pixel
                for ( lv_iSubIndex = 1; lv_iSubIndex < lv_iIndex; ++ lv_iSubIndex )
                {
                    lv_dbPerKVal = v_alPointLst.get(lv_iSubIndex).v_dbKVal;
                    lv_iXSubVal = (int)( ( lv_dbKVal - lv_dbPerKVal ) * lv_iSubIndex + 0.5 );
                    if ( lv_iXSubVal < 0 )
                    {
                        lv_iXSubVal = -lv_iXSubVal;
                    }
                    if ( lv_iXSubVal > 1 )
                    {
                        ++lv_iDefCount ;
                    }
                }
                if ( lv_iDefCount > 0 )
                {
                    // Stepping back one makes the last point that still fit start the split-off
                    // part.
                    --lv_iIndex;
                    break;
                }
            }
            // If no bend was found, the loop ended at lv_iCount and nothing moves.
            if ( lv_iIndex < lv_iCount )
            {
                // Removing at lv_iIndex shifts the next point into that slot, so the index stays
                // put while the count shrinks.
                for ( ; lv_iIndex < lv_iCount; )
                {
                    UCPoint lv_pptPos = v_alPointLst.get(lv_iIndex);
                    pm_pucOutputVLine.AddPoint(lv_pptPos);
                    v_alPointLst.remove( lv_iIndex );
                    --lv_iCount;
                }
                lv_bRetVal = true;
            }
        }
        return lv_bRetVal;
    }
    /**
     * Sets to 0 the pixel under each stored point inside the given width and height; null points
     * and points outside are skipped.
     */
    public void SetImg( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight )
    {
        UCPoint lv_pucPoint;
        int lv_iXPos, lv_iYPos;
        int lv_iCount = v_alPointLst.size();
        for ( int lv_iIndex = 0; lv_iIndex < lv_iCount; ++lv_iIndex )
        {
            lv_pucPoint = v_alPointLst.get(lv_iIndex);
            if ( lv_pucPoint != null )
            {
                lv_iXPos = lv_pucPoint.v_iXPos;
                lv_iYPos = lv_pucPoint.v_iYPos;
                if ( lv_iXPos >= 0 && lv_iXPos < pm_iImgWidth && lv_iYPos >= 0 && lv_iYPos < pm_iImgHeight )
                {
                    pm_ppbtImgData[ lv_iYPos ][ lv_iXPos ] = 0;
                }
            }
        }
    }
    /**
     * A linear search that returns the first point on that row, or null when none matches.
     */
    public UCPoint GetPointByYPos( int pm_iYPos )
    {
        int lv_iCount = v_alPointLst.size();
        for ( int lv_iIndex = 0; lv_iIndex < lv_iCount; ++lv_iIndex )
        {
            if ( v_alPointLst.get(lv_iIndex).v_iYPos == pm_iYPos )
            {
                return v_alPointLst.get(lv_iIndex);
            }
        }
        return null;
    }
    /**
     * Both ends throw on an empty list, as ArrayList.get does.
     */
    public UCPoint GetStartPoint()
    {
        return v_alPointLst.get(0);
    }
    public UCPoint GetEndPoint()
    {
        return v_alPointLst.get( v_alPointLst.size() - 1 );
    }

    /**
     * Averages the stored slopes from index 10 on and writes the result onto the last point, where
     * the CanDelete methods read it. E.g. 13 points with slopes 0.2, 0.3 and 0.4 at indices 10 to
     * 12 give 0.3. The last point's own slope is part of the average before it is overwritten, so
     * a second call can return another value. With ten points or fewer, it returns 0 and changes
     * nothing.
     */
    public double GetAvgKVal()
    {
        double lv_dbKVal = 0 ;

        int lv_iCount = v_alPointLst.size();
        if ( lv_iCount > 10 )
        {
            for ( int lv_iIndex = 10; lv_iIndex < lv_iCount ; ++lv_iIndex )
            {
                lv_dbKVal += v_alPointLst.get( lv_iIndex ).v_dbKVal;
            }
            lv_dbKVal =lv_dbKVal /( lv_iCount - 10);
            v_alPointLst.get( lv_iCount - 1 ).v_dbKVal = lv_dbKVal;
        }
        return lv_dbKVal;
    }
    /**
     * These insert at either end without AddPoint's row and drift checks, and they ignore the
     * closed state.
     */
    public void AddStartPoint(UCPoint pm_pptPos)
    {
        v_alPointLst.add(0, pm_pptPos);
    }
    public void AddEndPoint( UCPoint pm_pptPos )
    {
        v_alPointLst.add(pm_pptPos);
    }
    /**
     * Extends this line with copies of the other line's points on the rows just above its first
     * point and just below its last. The backward pass prepends a point only when it is exactly
     * one row above the current top, and the forward pass appends below the bottom the same way,
     * so the other line's points need ascending row order. E.g. rows 10 to 20 here and 5 to 25
     * there give 5 to 25. The other line is not changed, and nothing happens if either line is
     * empty.
     */
    public void CombVLine( UCVLine pm_pucVLine  )
    {
        ArrayList<UCPoint> lv_alPointLst;
        lv_alPointLst = pm_pucVLine.v_alPointLst;
        int lv_iCurPointCount = v_alPointLst.size();
        int lv_iCombPointCount = lv_alPointLst.size();
        if ( lv_iCurPointCount > 0 && lv_iCombPointCount > 0 )
        {
            int lv_iBaseYPos = v_alPointLst.get(0).v_iYPos;
            int lv_iCombIndex;
            UCPoint lv_pucPoint = null ;
            UCPoint lv_pucPointBuf = null;
            for ( lv_iCombIndex = lv_iCombPointCount - 1; lv_iCombIndex >= 0; --lv_iCombIndex )
            {
                lv_pucPoint = lv_alPointLst.get(lv_iCombIndex);
                if ( lv_iBaseYPos - lv_pucPoint.v_iYPos == 1 )
                {
                    --lv_iBaseYPos;
                    lv_pucPointBuf = new UCPoint();
                    lv_pucPointBuf.Clone( lv_pucPoint );
                    v_alPointLst.add( 0, lv_pucPointBuf );
                }
            }
            lv_iBaseYPos = v_alPointLst.get(v_alPointLst.size() - 1).v_iYPos;
            for ( lv_iCombIndex = 0; lv_iCombIndex < lv_iCombPointCount; ++lv_iCombIndex )
            {
                lv_pucPoint = lv_alPointLst.get(lv_iCombIndex);
                if ( lv_pucPoint.v_iYPos - lv_iBaseYPos == 1 )
                {
                    ++lv_iBaseYPos;
                    lv_pucPointBuf = new UCPoint();
                    lv_pucPointBuf.Clone( lv_pucPoint );
                    v_alPointLst.add( lv_pucPointBuf );
                }
            }
        }
    }
    /**
     * Samples the image from top to bottom over the line's row span, passing offsets 0 to 19 to
     * UCProcessImg.XOffsetPoint along with the last point's slope. It returns false only when all
     * 20 samples succeed and GetPointCount gives at least 2 for each. A failed sample, a count
     * below 2, or a span of zero or fewer rows returns true. It throws on an empty list.
     */
    public boolean CanDeleteLTR( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight  )
    {
        boolean lv_bIsLine = true;
        UCPoint lv_pptStart = v_alPointLst.get(0);
        UCPoint lv_pptEnd = v_alPointLst.get( v_alPointLst.size() - 1 );
        if ( lv_pptStart != null && lv_pptEnd != null )
        {
            UCPoint lv_ptStart = new UCPoint();
            int lv_iLength = lv_pptEnd.v_iYPos - lv_pptStart.v_iYPos;
            if ( lv_iLength > 0 )
            {
                byte[] lv_pbtLineImg = new byte[lv_iLength];
                int lv_iPointCount;
                int lv_iIndex = 0;
                for ( ; lv_iIndex < 20 ; ++lv_iIndex )
                {
                    // The copy is reset from the first point on every pass, so each offset starts
                    // from the same place.
                    lv_ptStart.v_iXPos = lv_pptStart.v_iXPos;
                    lv_ptStart.v_iYPos = lv_pptStart.v_iYPos;
                    lv_ptStart.v_dbKVal = lv_pptStart.v_dbKVal;
                    UCProcessImg.XOffsetPoint( lv_ptStart, lv_iIndex, lv_pptEnd.v_dbKVal  );
                    if ( UCProcessImg.GetVLineDataTopToBottom(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptStart, lv_pptEnd.v_dbKVal, lv_iLength, lv_pbtLineImg ) )
                    {
                        lv_iPointCount = UCProcessImg.GetPointCount(lv_pbtLineImg, lv_iLength);
                        if ( lv_iPointCount < 2 )
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                if ( lv_iIndex >= 20 )
                {
                    lv_bIsLine = false;
                }
            }

        }
        return lv_bIsLine;
    }
    /**
     * The same test as CanDeleteLTR, but with offsets 0 down to -19; offset 0 is sampled by both
     * methods.
     */
    public boolean CanDeleteRTL( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight  )
    {
        boolean lv_bIsLine = true;
        UCPoint lv_pptStart = v_alPointLst.get(0);
        UCPoint lv_pptEnd = v_alPointLst.get( v_alPointLst.size() - 1 );
        if ( lv_pptStart != null && lv_pptEnd != null )
        {
            UCPoint lv_ptStart = new UCPoint();
            int lv_iLength = lv_pptEnd.v_iYPos - lv_pptStart.v_iYPos;
            if ( lv_iLength > 0 )
            {
                byte[] lv_pbtLineImg = new byte[lv_iLength];
                int lv_iPointCount;
                int lv_iIndex = 0;
                for ( ; lv_iIndex < 20 ; ++lv_iIndex )
                {
                    // Clone resets the whole point here, where CanDeleteLTR copies the three
                    // fields by hand.
                    lv_ptStart.Clone(lv_pptStart);
                    UCProcessImg.XOffsetPoint( lv_ptStart, -lv_iIndex, lv_pptEnd.v_dbKVal  );
                    if ( UCProcessImg.GetVLineDataTopToBottom(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptStart, lv_pptEnd.v_dbKVal, lv_iLength, lv_pbtLineImg ) )
                    {
                        lv_iPointCount = UCProcessImg.GetPointCount(lv_pbtLineImg, lv_iLength);
                        if ( lv_iPointCount < 2 )
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                if ( lv_iIndex >= 20 )
                {
                    lv_bIsLine = false;
                }
            }

        }
        return lv_bIsLine;
    }
}
