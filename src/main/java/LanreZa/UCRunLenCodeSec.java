/*
 * Holds one run found along a scan: its colour flag, its start and end points, and a length
 * computed on demand.
 */
package LanreZa;

class UCRunLenCodeSec
{
    public boolean v_bIsBlack;
    public UCPoint v_ptStart;
    public UCPoint v_ptEnd;
    private int v_iLength ;
    public UCRunLenCodeSec()
    {
        v_bIsBlack = false;
        v_ptStart = new UCPoint();
        v_ptEnd = new UCPoint();
        v_iLength = -1;
    }

    /**
     * Computes the rounded distance between the points once and caches it, so later point changes
     * are ignored; e.g. (0,0) to (3,4) gives 5.
     */
    public int GetLength()
    {
        if ( v_iLength < 0 && v_ptStart != null && v_ptEnd != null )
        {
            int lv_iXSubVal = v_ptEnd.v_iXPos - v_ptStart.v_iXPos;
            int lv_iYSubVal = v_ptEnd.v_iYPos - v_ptStart.v_iYPos;
            int lv_iVal = lv_iXSubVal * lv_iXSubVal + lv_iYSubVal * lv_iYSubVal;
            v_iLength = (int)( Math.sqrt( lv_iVal ) + 0.5 );
        }
        return v_iLength;
    }
}
