/*
 * Finds the four corners of an area bounded by two near-vertical and two near-horizontal lines in
 * a byte image, refines them against the pixels, and derives orientation tests, a size estimate
 * and a bounding rectangle from them. Sides must be set in order: SetLeftLine, then SetTopLine
 * (needs the left line), SetRightLine (needs the top line) and SetBottomLine (needs the right
 * line), each also recording a corner distance. GetVertex then intersects the lines, nudges each
 * corner with a pixel scan and rejects corners outside the image. It also caches the size estimate
 * and corner colours that GetPosibleVersion and the Is*Angle tests read. All pixel access indexes
 * the image as [y][x].
 */
package LanreZa;

import LorleZo.CRect;

public class UCMarginArea
{
	/**
	 * Sides of the area; each stays null until its setter succeeds, and CanDeleteMarginArea
	 * returns true while any side is null.
	 */
	private UCVLine v_pucLeftLine=null;
	private UCVLine v_pucRightLine=null;
	private UCHLine v_pucTopLine=null;
	private UCHLine v_pucBottomLine;
	/**
	 * Corner distances start at the large value 0x0FFFFFFF and change only on a successful setter:
	 * left-top in SetTopLine, right-top in SetRightLine, right-bottom and left-bottom in
	 * SetBottomLine. The Is*Angle tests compare only these four values against each other.
	 */
	private int v_iLeftTopDistance=0x0FFFFFFF;
	private int v_iRightTopDistance=0x0FFFFFFF;
	private int v_iLeftBottomDistance=0x0FFFFFFF;
	private int v_iRightBottomDistance=0x0FFFFFFF;
	/**
	 * Corner points: GetVertex writes the line intersections into these objects, the Trim methods
	 * may move them, and the getters return these same objects.
	 */
	private UCPoint v_ptLeftTop=new UCPoint();
	/**
	 * Each corner flag is true when that corner's pixel is 0; GetVertexPointClr sets them and only
	 * the strict angle tests read them.
	 */
	private boolean v_bLeftTopIsBlack=false;
	private UCPoint v_ptRightTop=new UCPoint();
	private boolean v_bRightTopIsBlack=false;
	private UCPoint v_ptRightBottom=new UCPoint();
	private boolean v_bRightBottomIsBlack=false;
	private UCPoint v_ptLeftBottom=new UCPoint();
	private boolean v_bLeftBottomIsBlack=false;
	/**
	 * Cached result of GetPosibleVersion; -1 means not yet computed, and GetVertex resets it to -1
	 * before recomputing.
	 */
	private int v_iPosibleVersion=-1;
	/**
	 * Signed horizontal offset of pm_ptPos from the line through pm_ptLintStart, using the slope
	 * stored on pm_ptLineEnd as x change per unit of y; negative means the point has smaller x.
	 * Example: start (10,0), slope 0.1, point (30,100): 100*0.1+0.5 truncates to 10, so the line x
	 * is 20 and the result is 10. Adding 0.5 rounds half up only for non-negative products,
	 * because the cast truncates toward zero.
	 */
	private int GetDistancePointToVLine(UCPoint pm_ptLintStart,UCPoint pm_ptLineEnd,UCPoint pm_ptPos)
	{
		int lv_iYSubVal=pm_ptPos.v_iYPos-pm_ptLintStart.v_iYPos;
		int lv_iXPos=(int)(lv_iYSubVal*pm_ptLineEnd.v_dbKVal+0.5)+pm_ptLintStart.v_iXPos;
	    int lv_iXSubVal=pm_ptPos.v_iXPos-lv_iXPos;
		return lv_iXSubVal;
	}
	/**
	 * Vertical counterpart: the slope on pm_ptLineEnd gives y change per unit of x, and the result
	 * is pm_ptPos's y minus the line's y at that x, so negative means a smaller row index.
	 * Example: start (0,50), slope -0.2, point (100,40): (int)(-20+0.5) is -19, the line y is 31,
	 * result 9.
	 */
	private int GetDistancePointToHLine(UCPoint pm_ptLintStart,UCPoint pm_ptLineEnd,UCPoint pm_ptPos)
	{
		int lv_iXSubVal=pm_ptPos.v_iXPos-pm_ptLintStart.v_iXPos;
		int lv_iYPos=(int)(lv_iXSubVal*pm_ptLineEnd.v_dbKVal+0.5)+pm_ptLintStart.v_iYPos;
	    int lv_iYSubVal=pm_ptPos.v_iYPos-lv_iYPos;
		return lv_iYSubVal;
	}
	/**
	 * Refines the left-top corner from the pixels. One search moves a horizontal sample row from
	 * the corner offset -9 in y, one step at a time, until it finds the top edge. Another moves a
	 * vertical sample column from the corner offset -9 in x until it finds the left edge. The
	 * corner is replaced only when both searches succeed and the combined point lies inside the
	 * image.
	 */
	private void TrimLeftTopPoint(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		UCPoint lv_pptTStart=v_pucTopLine.GetStartPoint();
		UCPoint lv_pptTEnd=v_pucTopLine.GetEndPoint();
		UCPoint lv_pptLStart=v_pucLeftLine.GetStartPoint();
		UCPoint lv_pptLEnd=v_pucLeftLine.GetEndPoint();
        // Samples span half the top line's horizontal extent: for a line from x=100 to x=300 that
        // is 100 samples, with 20 (a fifth) passed to DelWhiteByLength. A row counts as the edge
        // when GetPointCount then reports more than 66 (100*2/3 in integer arithmetic).
        int lv_iHLineLength=lv_pptTEnd.v_iXPos-lv_pptTStart.v_iXPos;
        UCPoint	lv_ptLeftTop=new UCPoint();
        UCPoint	lv_ptLTBufFT=new UCPoint();
        UCPoint	lv_ptLTBufFL=new UCPoint();
	    boolean lv_bHaveTop=false;
	    boolean lv_bHaveLeft=false;
	    lv_iHLineLength/=2;
	    // A top line spanning less than 2 in x gives length 0, so this search is skipped,
	    // lv_bHaveTop stays false and the corner is not moved.
	    if(lv_iHLineLength>0)
	    {
	    	lv_ptLeftTop.Clone(v_ptLeftTop);
	    	UCProcessImg.YOffsetPoint(lv_ptLeftTop, -9, lv_pptTEnd.v_dbKVal);
	    	byte[] lv_pbtHLine=new byte[lv_iHLineLength];
	    	int lv_iPointCount;
	    	// Bounded by the image height so the walk ends even if no row qualifies; a false
	    	// return from the line read ends it early.
	    	for(int lv_iYOffset=0;lv_iYOffset<pm_iImgHeight;lv_iYOffset++)
	    	{
	    		// Each candidate is the fixed start plus the whole offset, not a chain of small
	    		// steps. When the loop ends, this buffer holds the last row tried, which is the
	    		// edge only if lv_bHaveTop was set.
	    		lv_ptLTBufFT.Clone(lv_ptLeftTop);
	    		UCProcessImg.YOffsetPoint(lv_ptLTBufFT, lv_iYOffset, lv_pptTEnd.v_dbKVal);
	    		if(!UCProcessImg.GetHLineDataLeftToRight(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptLTBufFT,lv_pptTEnd.v_dbKVal, lv_iHLineLength, lv_pbtHLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtHLine, lv_iHLineLength,lv_iHLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtHLine, lv_iHLineLength);
	    		if(lv_iPointCount>lv_iHLineLength*2/3)
	    		{
	    			lv_bHaveTop=true;
	    			break;
	    		}
	    	}
	    	
	    }
	    // Vertical samples span half the left line's vertical extent, with the same one-fifth and
	    // two-thirds rules as the row search.
	    int lv_iVLineLength=lv_pptLEnd.v_iYPos-lv_pptLStart.v_iYPos;
	    lv_iVLineLength/=2;
	    if(lv_iVLineLength>0)
	    {
	    	// Restarts from the stored corner so the column search does not depend on where the
	    	// row search stopped.
	    	lv_ptLeftTop.Clone(v_ptLeftTop);
	    	UCProcessImg.XOffsetPoint(lv_ptLeftTop, -9, lv_pptLEnd.v_dbKVal);
	    	byte[] lv_pbtVLine=new byte[lv_iVLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iXOffset=0;lv_iXOffset<pm_iImgWidth;lv_iXOffset++)
	    	{
	    		lv_ptLTBufFL.Clone(lv_ptLeftTop);
	    		UCProcessImg.XOffsetPoint(lv_ptLTBufFL, lv_iXOffset, lv_pptLEnd.v_dbKVal);
	    		if(!UCProcessImg.GetVLineDataTopToBottom(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptLTBufFL,lv_pptLEnd.v_dbKVal, lv_iVLineLength, lv_pbtVLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtVLine, lv_iVLineLength,lv_iVLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtVLine, lv_iVLineLength);
	    		if(lv_iPointCount>lv_iVLineLength*2/3)
	    		{
	    			lv_bHaveLeft=true;
	    			break;
	    		}
	    	}
	    }
	    // The new corner takes y from the row search and x from the column search; the bounds
	    // check keeps a point outside the image from replacing the stored corner.
	    if(lv_bHaveLeft&&lv_bHaveTop)
	    {
	    	lv_ptLeftTop.v_iYPos=lv_ptLTBufFT.v_iYPos;
	    	lv_ptLeftTop.v_iXPos=lv_ptLTBufFL.v_iXPos;
	    	if(lv_ptLeftTop.v_iXPos>=0&&lv_ptLeftTop.v_iXPos<pm_iImgWidth&&lv_ptLeftTop.v_iYPos>=0&&lv_ptLeftTop.v_iYPos<pm_iImgHeight)
	    	{
	    		v_ptLeftTop.Clone(lv_ptLeftTop);
	    	}
	    }
	}
	/**
	 * Same search as the left-top trim, mirrored for the right side: the top row starts offset -9
	 * in y and is read right to left from the corner. Only a result inside the image replaces
	 * v_ptRightTop.
	 */
	private void TrimRightTopPoint(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		UCPoint lv_pptTStart=v_pucTopLine.GetStartPoint();
		UCPoint lv_pptTEnd=v_pucTopLine.GetEndPoint();
		UCPoint lv_pptRStart=v_pucRightLine.GetStartPoint();
		UCPoint lv_pptREnd=v_pucRightLine.GetEndPoint();
        int lv_iHLineLength=lv_pptTEnd.v_iXPos-lv_pptTStart.v_iXPos;
        UCPoint	lv_ptRightTop=new UCPoint();
        UCPoint	lv_ptRTBufFT=new UCPoint();
        UCPoint	lv_ptRTBufFR=new UCPoint();
	    boolean lv_bHaveTop=false;
	    boolean lv_bHaveRight=false;
	    lv_iHLineLength/=2;
	    if(lv_iHLineLength>0)
	    {
	    	lv_ptRightTop.Clone(v_ptRightTop);
	    	UCProcessImg.YOffsetPoint(lv_ptRightTop, -9, lv_pptTEnd.v_dbKVal);
	    	byte[] lv_pbtHLine=new byte[lv_iHLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iYOffset=0;lv_iYOffset<pm_iImgHeight;lv_iYOffset++)
	    	{
	    		lv_ptRTBufFT.Clone(lv_ptRightTop);
	    		UCProcessImg.YOffsetPoint(lv_ptRTBufFT, lv_iYOffset, lv_pptTEnd.v_dbKVal);
	    		if(!UCProcessImg.GetHLineDataRightToLeft(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptRTBufFT,lv_pptTEnd.v_dbKVal, lv_iHLineLength, lv_pbtHLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtHLine, lv_iHLineLength,lv_iHLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtHLine, lv_iHLineLength);
	    		if(lv_iPointCount>lv_iHLineLength*2/3)
	    		{
	    			lv_bHaveTop=true;
	    			break;
	    		}
	    	}
	    	
	    }
	    int lv_iVLineLength=lv_pptREnd.v_iYPos-lv_pptRStart.v_iYPos;
	    lv_iVLineLength/=2;
	    if(lv_iVLineLength>0)
	    {
	    	// The column starts 9 past the corner in +x and, through the negated offset below,
	    	// walks toward smaller x, reading each column top to bottom.
	    	lv_ptRightTop.Clone(v_ptRightTop);
	    	UCProcessImg.XOffsetPoint(lv_ptRightTop, 9, lv_pptREnd.v_dbKVal);
	    	byte[] lv_pbtVLine=new byte[lv_iVLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iXOffset=0;lv_iXOffset<pm_iImgWidth;lv_iXOffset++)
	    	{
	    		lv_ptRTBufFR.Clone(lv_ptRightTop);
	    		UCProcessImg.XOffsetPoint(lv_ptRTBufFR, -lv_iXOffset, lv_pptREnd.v_dbKVal);
	    		if(!UCProcessImg.GetVLineDataTopToBottom(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptRTBufFR,lv_pptREnd.v_dbKVal, lv_iVLineLength, lv_pbtVLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtVLine, lv_iVLineLength,lv_iVLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtVLine, lv_iVLineLength);
	    		if(lv_iPointCount>lv_iVLineLength*2/3)
	    		{
	    			lv_bHaveRight=true;
	    			break;
	    		}
	    	}
	    }
	    if(lv_bHaveRight&&lv_bHaveTop)
	    {
	    	lv_ptRightTop.v_iYPos=lv_ptRTBufFT.v_iYPos;
	    	lv_ptRightTop.v_iXPos=lv_ptRTBufFR.v_iXPos;
	    	if(lv_ptRightTop.v_iXPos>=0&&lv_ptRightTop.v_iXPos<pm_iImgWidth&&lv_ptRightTop.v_iYPos>=0&&lv_ptRightTop.v_iYPos<pm_iImgHeight)
	    	{
	    		v_ptRightTop.Clone(lv_ptRightTop);
	    	}
	    }
	}
	/**
	 * Mirror of the left-top trim for the bottom-left corner. The bottom row starts offset +9 in y
	 * and steps toward smaller y. The left column starts offset -9 in x, steps toward larger x and
	 * is read bottom to top. The corner moves only when both edges are found and the result is
	 * inside the image.
	 */
	private void TrimLeftBottomPoint(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		UCPoint lv_pptBStart=v_pucBottomLine.GetStartPoint();
		UCPoint lv_pptBEnd=v_pucBottomLine.GetEndPoint();
		UCPoint lv_pptLStart=v_pucLeftLine.GetStartPoint();
		UCPoint lv_pptLEnd=v_pucLeftLine.GetEndPoint();
        int lv_iHLineLength=lv_pptBEnd.v_iXPos-lv_pptBStart.v_iXPos;
        UCPoint	lv_ptLeftBottom=new UCPoint();
        UCPoint	lv_ptLBBufFB=new UCPoint();
        UCPoint	lv_ptLBBufFL=new UCPoint();
	    boolean lv_bHaveBottom=false;
	    boolean lv_bHaveLeft=false;
	    lv_iHLineLength/=2;
	    if(lv_iHLineLength>0)
	    {
	    	lv_ptLeftBottom.Clone(v_ptLeftBottom);
	    	UCProcessImg.YOffsetPoint(lv_ptLeftBottom, 9, lv_pptBEnd.v_dbKVal);
	    	byte[] lv_pbtHLine=new byte[lv_iHLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iYOffset=0;lv_iYOffset<pm_iImgHeight;lv_iYOffset++)
	    	{
	    		lv_ptLBBufFB.Clone(lv_ptLeftBottom);
	    		UCProcessImg.YOffsetPoint(lv_ptLBBufFB, -lv_iYOffset, lv_pptBEnd.v_dbKVal);
	    		if(!UCProcessImg.GetHLineDataLeftToRight(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptLBBufFB,lv_pptBEnd.v_dbKVal, lv_iHLineLength, lv_pbtHLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtHLine, lv_iHLineLength,lv_iHLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtHLine, lv_iHLineLength);
	    		if(lv_iPointCount>lv_iHLineLength*2/3)
	    		{
	    			lv_bHaveBottom=true;
	    			break;
	    		}
	    	}
	    	
	    }
	    int lv_iVLineLength=lv_pptLEnd.v_iYPos-lv_pptLStart.v_iYPos;
	    lv_iVLineLength/=2;
	    if(lv_iVLineLength>0)
	    {
	    	lv_ptLeftBottom.Clone(v_ptLeftBottom);
	    	UCProcessImg.XOffsetPoint(lv_ptLeftBottom, -9, lv_pptLEnd.v_dbKVal);
	    	byte[] lv_pbtVLine=new byte[lv_iVLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iXOffset=0;lv_iXOffset<pm_iImgWidth;lv_iXOffset++)
	    	{
	    		lv_ptLBBufFL.Clone(lv_ptLeftBottom);
	    		UCProcessImg.XOffsetPoint(lv_ptLBBufFL, lv_iXOffset, lv_pptLEnd.v_dbKVal);
	    		if(!UCProcessImg.GetVLineDataBottomToTop(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptLBBufFL,lv_pptLEnd.v_dbKVal, lv_iVLineLength, lv_pbtVLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtVLine, lv_iVLineLength,lv_iVLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtVLine, lv_iVLineLength);
	    		if(lv_iPointCount>lv_iVLineLength*2/3)
	    		{
	    			lv_bHaveLeft=true;
	    			break;
	    		}
	    	}
	    }
	    if(lv_bHaveLeft&&lv_bHaveBottom)
	    {
	    	lv_ptLeftBottom.v_iXPos=lv_ptLBBufFL.v_iXPos;
	    	lv_ptLeftBottom.v_iYPos=lv_ptLBBufFB.v_iYPos;
	    	if(lv_ptLeftBottom.v_iXPos>=0&&lv_ptLeftBottom.v_iXPos<pm_iImgWidth&&lv_ptLeftBottom.v_iYPos>=0&&lv_ptLeftBottom.v_iYPos<pm_iImgHeight)
	    	{
	    		v_ptLeftBottom.Clone(lv_ptLeftBottom);
	    	}
	    }
	}
	/**
	 * Bubble-sorts pm_piLength ascending in place, running passes that settle positions
	 * pm_iCount-1 down to pm_iBaseIndex and stopping early once a pass makes no swap. It then
	 * returns the element at pm_iBaseIndex, which is the value of that 0-based rank. With 4 values
	 * and base 1, {5,3,4,9} becomes {3,4,5,9} and 4 is returned; the caller's array stays sorted.
	 */
	private int GetPossibleVersion(int []pm_piLength,int pm_iCount,int pm_iBaseIndex)
	{
		for(int lv_iIndex=pm_iCount-1;lv_iIndex>=pm_iBaseIndex;lv_iIndex--)
		{
			boolean lv_bSwapped=false;
			for(int lv_iSubIndex=0;lv_iSubIndex<lv_iIndex;lv_iSubIndex++)
			{
				if(pm_piLength[lv_iSubIndex]>pm_piLength[lv_iSubIndex+1])
				{
					lv_bSwapped=true;
					int lv_iVal=pm_piLength[lv_iSubIndex];
					pm_piLength[lv_iSubIndex]=pm_piLength[lv_iSubIndex+1];
					pm_piLength[lv_iSubIndex+1]=lv_iVal;
				}
			}
			if(!lv_bSwapped)
			{
				break;
			}
		}
		return pm_piLength[pm_iBaseIndex];
	}
	/**
	 * Euclidean distance; the squares are summed as int before the widening to double for
	 * Math.sqrt.
	 */
	private double GetDistance(UCPoint pm_ptFirstPoint,UCPoint pm_ptSecondPoint)
	{
		int lv_iXSub=pm_ptFirstPoint.v_iXPos-pm_ptSecondPoint.v_iXPos;
		int lv_iYsub=pm_ptFirstPoint.v_iYPos-pm_ptSecondPoint.v_iYPos;
		return Math.sqrt(lv_iXSub*lv_iXSub+lv_iYsub*lv_iYsub) ;
	}
	/**
	 * Mirror for the right-bottom corner. The bottom row starts offset +9 in y, steps toward
	 * smaller y and is read right to left. The right column starts offset +9 in x, steps toward
	 * smaller x and is read bottom to top.
	 */
	public void TrimRightBottomPoint(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		UCPoint lv_pptBStart=v_pucBottomLine.GetStartPoint();
		UCPoint lv_pptBEnd=v_pucBottomLine.GetEndPoint();
		UCPoint lv_pptRStart=v_pucRightLine.GetStartPoint();
		UCPoint lv_pptREnd=v_pucRightLine.GetEndPoint();
        int lv_iHLineLength=lv_pptBEnd.v_iXPos-lv_pptBStart.v_iXPos;
        UCPoint	lv_ptRightBottom=new UCPoint();
        UCPoint	lv_ptRBBufFB=new UCPoint();
        UCPoint	lv_ptRBBufFR=new UCPoint();
	    boolean lv_bHaveBottom=false;
	    boolean lv_bHaveRight=false;
	    lv_iHLineLength/=2;
	    if(lv_iHLineLength>0)
	    {
	    	lv_ptRightBottom.Clone(v_ptRightBottom);
	    	UCProcessImg.YOffsetPoint(lv_ptRightBottom, 9, lv_pptBEnd.v_dbKVal);
	    	byte[] lv_pbtHLine=new byte[lv_iHLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iYOffset=0;lv_iYOffset<pm_iImgHeight;lv_iYOffset++)
	    	{
	    		lv_ptRBBufFB.Clone(lv_ptRightBottom);
	    		UCProcessImg.YOffsetPoint(lv_ptRBBufFB, -lv_iYOffset, lv_pptBEnd.v_dbKVal);
	    		if(!UCProcessImg.GetHLineDataRightToLeft(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptRBBufFB,lv_pptBEnd.v_dbKVal, lv_iHLineLength, lv_pbtHLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtHLine, lv_iHLineLength,lv_iHLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtHLine, lv_iHLineLength);
	    		if(lv_iPointCount>lv_iHLineLength*2/3)
	    		{
	    			lv_bHaveBottom=true;
	    			break;
	    		}
	    	}
	    	
	    }
	    int lv_iVLineLength=lv_pptREnd.v_iYPos-lv_pptRStart.v_iYPos;
	    lv_iVLineLength/=2;
	    if(lv_iVLineLength>0)
	    {
	    	lv_ptRightBottom.Clone(v_ptRightBottom);
	    	UCProcessImg.XOffsetPoint(lv_ptRightBottom, 9, lv_pptREnd.v_dbKVal);
	    	byte[] lv_pbtVLine=new byte[lv_iVLineLength];
	    	int lv_iPointCount;
	    	for(int lv_iXOffset=0;lv_iXOffset<pm_iImgWidth;lv_iXOffset++)
	    	{
	    		lv_ptRBBufFR.Clone(lv_ptRightBottom);
	    		UCProcessImg.XOffsetPoint(lv_ptRBBufFR, -lv_iXOffset, lv_pptREnd.v_dbKVal);
	    		if(!UCProcessImg.GetVLineDataBottomToTop(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptRBBufFR,lv_pptREnd.v_dbKVal, lv_iVLineLength, lv_pbtVLine))
	    		{
	    			break;
	    		}
	    		UCProcessImg.DelWhiteByLength(lv_pbtVLine, lv_iVLineLength,lv_iVLineLength/5);
	    		lv_iPointCount=UCProcessImg.GetPointCount(lv_pbtVLine, lv_iVLineLength);
	    		if(lv_iPointCount>lv_iVLineLength*2/3)
	    		{
	    			lv_bHaveRight=true;
	    			break;
	    		}
	    	}
	    }
	    if(lv_bHaveRight&&lv_bHaveBottom)
	    {
	    	lv_ptRightBottom.v_iXPos=lv_ptRBBufFR.v_iXPos;
	    	lv_ptRightBottom.v_iYPos=lv_ptRBBufFB.v_iYPos;
	    	if(lv_ptRightBottom.v_iXPos>=0&&lv_ptRightBottom.v_iXPos<pm_iImgWidth&&lv_ptRightBottom.v_iYPos>=0&&lv_ptRightBottom.v_iYPos<pm_iImgHeight)
	    	{
	    		v_ptRightBottom.Clone(lv_ptRightBottom);
	    	}
	    }
	}
	/**
	 * Records whether each corner pixel is 0, indexing [y][x] with no bounds check, so every
	 * corner must lie inside the image; GetVertex calls it only after confirming that.
	 */
	public void GetVertexPointClr(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		if(pm_ppbtImgData[v_ptLeftTop.v_iYPos][v_ptLeftTop.v_iXPos]==0)
		{
			v_bLeftTopIsBlack=true;
		}
		else
		{
			v_bLeftTopIsBlack=false;
		}
		if(pm_ppbtImgData[v_ptRightTop.v_iYPos][v_ptRightTop.v_iXPos]==0)
		{
			v_bRightTopIsBlack=true;
		}
		else
		{
			v_bRightTopIsBlack=false;
		}
		if(pm_ppbtImgData[v_ptRightBottom.v_iYPos][v_ptRightBottom.v_iXPos]==0)
		{
			v_bRightBottomIsBlack=true;
		}
		else
		{
			v_bRightBottomIsBlack=false;
		}
		if(pm_ppbtImgData[v_ptLeftBottom.v_iYPos][v_ptLeftBottom.v_iXPos]==0)
		{
			v_bLeftBottomIsBlack=true;
		}
		else
		{
			v_bLeftBottomIsBlack=false;
		}
	}
	/**
	 * In non-strict mode this returns true as soon as any one of four comparisons holds: left-top
	 * >= right-top, right-bottom >= left-bottom, right-bottom >= right-top, or left-top >=
	 * left-bottom. Strict mode needs all four, then a 0 pixel at left-top and a non-0 pixel at
	 * right-bottom. With no distance set, all four equal the initial value, so every comparison
	 * holds.
	 */
	public boolean Is0Angle(boolean pm_bIsStrict)
	{
		if(!pm_bIsStrict)
		{
			if(v_iLeftTopDistance>=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance>=v_iLeftBottomDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance>=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iLeftTopDistance>=v_iLeftBottomDistance)
			{
				return true;
			}
			return false;
		}
		else
		{
			if(v_iLeftTopDistance<v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance<v_iLeftBottomDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance<v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iLeftTopDistance<v_iLeftBottomDistance)
			{
				return false;
			}
			// The colour checks run only after every distance comparison passed. They read flags
			// set by GetVertexPointClr, which keep their false defaults if GetVertex never reached
			// that call.
			if(!v_bLeftTopIsBlack)
			{
				return false;
			}
			if(v_bRightBottomIsBlack)
			{
				return false;
			}
			return true;
		}
	}
	/**
	 * Uses the same four comparisons as Is0Angle with <= in place of >=; strict mode then needs a
	 * non-0 right-top pixel and a 0 left-bottom pixel. Example: distances LT 4, RT 9, RB 3, LB 8
	 * satisfy all four, so the strict result depends only on the two colours.
	 */
	public boolean Is90Angle(boolean pm_bIsStrict)
	{
		if(!pm_bIsStrict)
		{
			if(v_iLeftTopDistance<=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance<=v_iLeftBottomDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance<=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iLeftTopDistance<=v_iLeftBottomDistance)
			{
				return true;
			}
			return false;
		}
		else
		{
			if(v_iLeftTopDistance>v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance>v_iLeftBottomDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance>v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iLeftTopDistance>v_iLeftBottomDistance)
			{
				return false;
			}
			if(v_bRightTopIsBlack)
			{
				return false;
			}
			if(!v_bLeftBottomIsBlack)
			{
				return false;
			}
			return true;
		}
	}
	/**
	 * The distance logic is identical to Is0Angle in both modes. The two differ only in the strict
	 * colour test, which here needs a non-0 left-top pixel and a 0 right-bottom pixel, the reverse
	 * of Is0Angle.
	 */
	public boolean Is180Angle(boolean pm_bIsStrict)
	{
		if(!pm_bIsStrict)
		{
			if(v_iLeftTopDistance>=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance>=v_iLeftBottomDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance>=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iLeftTopDistance>=v_iLeftBottomDistance)
			{
				return true;
			}
			return false;
		}
		else
		{
			if(v_iLeftTopDistance<v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance<v_iLeftBottomDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance<v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iLeftTopDistance<v_iLeftBottomDistance)
			{
				return false;
			}
			if(v_bLeftTopIsBlack)
			{
				return false;
			}
			if(!v_bRightBottomIsBlack)
			{
				return false;
			}
			return true;
		}
	}
	/**
	 * The distance logic matches Is90Angle; strict mode reverses its colour test, needing a 0
	 * right-top pixel and a non-0 left-bottom pixel.
	 */
	public boolean Is270Angle(boolean pm_bIsStrict)
	{
		if(!pm_bIsStrict)
		{
			if(v_iLeftTopDistance<=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance<=v_iLeftBottomDistance)
			{
				return true;
			}
			else if(v_iRightBottomDistance<=v_iRightTopDistance)
			{
				return true;
			}
			else if(v_iLeftTopDistance<=v_iLeftBottomDistance)
			{
				return true;
			}
			return false;
		}
		else
		{
			if(v_iLeftTopDistance>v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance>v_iLeftBottomDistance)
			{
				return false;
			}
			else if(v_iRightBottomDistance>v_iRightTopDistance)
			{
				return false;
			}
			else if(v_iLeftTopDistance>v_iLeftBottomDistance)
			{
				return false;
			}
			if(!v_bRightTopIsBlack)
			{
				return false;
			}
			if(v_bLeftBottomIsBlack)
			{
				return false;
			}
			return true;
		}
	}
	/**
	 * Intersects each vertical side with each horizontal side, writing directly into the corner
	 * fields. An early false return can therefore leave some corners updated and others from a
	 * previous run. All four sides must be set, since each is dereferenced.
	 */
	public boolean GetVertex(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		if(!UCProcessImg.GetCheckCrosPoint(v_pucLeftLine.GetStartPoint(), v_pucLeftLine.GetEndPoint(), v_pucTopLine.GetStartPoint(),v_pucTopLine.GetEndPoint(),v_ptLeftTop))
		{
			return false;
		}
		if(!UCProcessImg.GetCheckCrosPoint(v_pucLeftLine.GetStartPoint(), v_pucLeftLine.GetEndPoint(), v_pucBottomLine.GetStartPoint(),v_pucBottomLine.GetEndPoint(),v_ptLeftBottom))
		{
			return false;
		}
		if(!UCProcessImg.GetCheckCrosPoint(v_pucRightLine.GetStartPoint(), v_pucRightLine.GetEndPoint(), v_pucTopLine.GetStartPoint(),v_pucTopLine.GetEndPoint(),v_ptRightTop))
		{
			return false;
		}
		if(!UCProcessImg.GetCheckCrosPoint(v_pucRightLine.GetStartPoint(), v_pucRightLine.GetEndPoint(), v_pucBottomLine.GetStartPoint(),v_pucBottomLine.GetEndPoint(),v_ptRightBottom))
		{
			return false;
		}
		// Return values are discarded; these calls come before the trims, which read v_dbKVal from
		// each line's end point.
		v_pucLeftLine.GetAvgKVal();
		v_pucRightLine.GetAvgKVal();
		v_pucTopLine.GetAvgKVal();
		v_pucBottomLine.GetAvgKVal();
		// Each trim reads only its own two sides and its own corner, so the order of these four
		// calls does not change the result.
		TrimLeftTopPoint(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		TrimRightTopPoint(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		TrimLeftBottomPoint(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		TrimRightBottomPoint(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		// A trim leaves a corner unchanged when its search fails, so an intersection already
		// outside the image survives until this check, which runs before any corner pixel is read.
		for(UCPoint lv_ptPos:new UCPoint[]{v_ptLeftTop,v_ptRightTop,v_ptRightBottom,v_ptLeftBottom})
		{
			if(lv_ptPos.v_iXPos<0||lv_ptPos.v_iXPos>=pm_iImgWidth||lv_ptPos.v_iYPos<0||lv_ptPos.v_iYPos>=pm_iImgHeight)
			{
				return false;
			}
		}
		// Clearing the cache makes GetPosibleVersion recompute from the new corners instead of
		// returning a value from an earlier call.
		v_iPosibleVersion=-1;
		GetPosibleVersion();
		GetVertexPointClr(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		return true;
	}
	public void SetLeftLine(UCVLine pm_pucLeftLine)
	{
		v_pucLeftLine=pm_pucLeftLine;
	}
	/**
	 * Picks the right side nearest the top line, so SetTopLine must have succeeded first. On
	 * success, the array's v_iDistance, read right after the lookup, becomes the right-top
	 * distance. A failed lookup sets the right line to null, which then blocks SetBottomLine.
	 */
	public boolean SetRightLine(UCVLineArray pm_pucRightLineArray)
	{
	    if(v_pucTopLine!=null)
	    {
	    	v_pucRightLine=pm_pucRightLineArray.GetNearestRightVLine(v_pucTopLine);
	    	if(v_pucRightLine!=null)
	    	{
		    	v_iRightTopDistance=pm_pucRightLineArray.v_iDistance;
	    		return true;
	    	}
	    }
		return false;
	}
	/**
	 * Requires the left line, chooses the nearest top line for it and takes the array's
	 * v_iDistance as the left-top distance; a failed lookup sets the top line to null, which then
	 * blocks SetRightLine.
	 */
	public boolean SetTopLine(UCHLineArray pm_pucTopLineLineArray)
	{
	    if(v_pucLeftLine!=null)
	    {
	    	v_pucTopLine=pm_pucTopLineLineArray.GetNearestTopHLine(v_pucLeftLine);
	    	if(v_pucTopLine!=null)
	    	{
		    	v_iLeftTopDistance=pm_pucTopLineLineArray.v_iDistance;
	    		return true;
	    	}
	    }
		return false;
	}
	/**
	 * Requires the right line, chooses the nearest bottom line for it and takes the array's
	 * v_iDistance as the right-bottom distance. It also dereferences v_pucLeftLine, so the left
	 * line must be set. The left-bottom distance is computed as the squared distance from the left
	 * line's end to the bottom line's start: (10,200) and (13,204) give 9+16=25.
	 */
	public boolean SetBottomLine(UCHLineArray pm_pucBottomLineArray)
	{
	    if(v_pucRightLine!=null)
	    {
	    	v_pucBottomLine=pm_pucBottomLineArray.GetNearestBottomHLine(v_pucRightLine);
	    	if(v_pucBottomLine!=null)
	    	{
		    	v_iRightBottomDistance=pm_pucBottomLineArray.v_iDistance;
		        UCPoint lv_pptLeftEnd=v_pucLeftLine.GetEndPoint();
				UCPoint lv_pptBottomStart=v_pucBottomLine.GetStartPoint();
			    int lv_iXSub=lv_pptLeftEnd.v_iXPos-lv_pptBottomStart.v_iXPos;
			    int lv_iYSub=lv_pptLeftEnd.v_iYPos-lv_pptBottomStart.v_iYPos;
			    v_iLeftBottomDistance=lv_iXSub*lv_iXSub+lv_iYSub*lv_iYSub;
	    		return true;
	    	}
	    }
		return false;
	}
	/**
	 * Passes the same image to every side that is set; null sides are skipped.
	 */
	public void SetImgByMarginLine(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		if(v_pucLeftLine!=null)
		{
			v_pucLeftLine.SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		}
		if(v_pucTopLine!=null)
		{
			v_pucTopLine.SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		}
		if(v_pucRightLine!=null)
		{
			v_pucRightLine.SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		}
		if(v_pucBottomLine!=null)
		{
			v_pucBottomLine.SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		}
	}
	/**
	 * Returns true when the area cannot be used: a side is missing, the right side starts left of
	 * the left line, the bottom starts above the top, or any corner lies outside the image. The
	 * corner checks read whatever GetVertex last stored.
	 */
	public boolean CanDeleteMarginArea(int pm_iImgWidth,int pm_iImgHeight)
	{
		if(v_pucTopLine==null||v_pucBottomLine==null||v_pucLeftLine==null||v_pucRightLine==null)
		{
			return true;
		}
		if(GetDistancePointToHLine(v_pucTopLine.GetStartPoint(), v_pucTopLine.GetEndPoint(), v_pucBottomLine.GetStartPoint())<0)
		{//如果下边界起点在上边界线的上方,则删除
			return true;
		}
		else if(GetDistancePointToVLine(v_pucLeftLine.GetStartPoint(), v_pucLeftLine.GetEndPoint(), v_pucRightLine.GetStartPoint())<0)
		{
			return true;
		}
		else if(v_ptLeftTop.v_iXPos<0||v_ptLeftTop.v_iXPos>=pm_iImgWidth)
		{
			return true;
		}
		else if(v_ptLeftTop.v_iYPos<0||v_ptLeftTop.v_iYPos>=pm_iImgHeight)
		{
			return true;
		}
		else if(v_ptRightTop.v_iXPos<0||v_ptRightTop.v_iXPos>=pm_iImgWidth)
		{
			return true;
		}
		else if(v_ptRightTop.v_iYPos<0||v_ptRightTop.v_iYPos>=pm_iImgHeight)
		{
			return true;
		}
		else if(v_ptLeftBottom.v_iXPos<0||v_ptLeftBottom.v_iXPos>=pm_iImgWidth)
		{
			return true;
		}
		else if(v_ptLeftBottom.v_iYPos<0||v_ptLeftBottom.v_iYPos>=pm_iImgHeight)
		{
			return true;
		}
		else if(v_ptRightBottom.v_iXPos<0||v_ptRightBottom.v_iXPos>=pm_iImgWidth)
		{
			return true;
		}
		else if(v_ptRightBottom.v_iYPos<0||v_ptRightBottom.v_iYPos>=pm_iImgHeight)
		{
			return true;
		}
		return false;
	}
	/**
	 * Each getter returns the corner object itself, so a caller that changes it changes this
	 * area's corner.
	 */
	public UCPoint GetLeftTopCrosPoint()
	{
		return v_ptLeftTop;
	}
	public UCPoint GetRightTopCrosPoint()
	{
		return v_ptRightTop;
	}
	public UCPoint GetLeftBottomCrosPoint()
	{
		return v_ptLeftBottom;
	}
	public UCPoint GetRightBottomCrosPoint()
	{
		return v_ptRightBottom;
	}
	/**
	 * For each side, the corner-to-corner length is divided by a unit (a reference length over
	 * 23), and the ratio r maps to (int)((r-26)/8+1.5). The four results go to GetPossibleVersion
	 * with base 1, which returns the second smallest. Example: side 500, reference 230, unit 10, r
	 * 50, (50-26)/8+1.5 = 4.5, giving 4. Only a positive result stays cached; 0 or below is
	 * recomputed on every call.
	 */
	public int GetPosibleVersion()
	{
		if(v_iPosibleVersion<=0)
		{
			int []lv_iaLength=new int[4];
			double lv_dbLength=GetDistance(v_ptLeftTop, v_ptLeftBottom);
			double lv_dbMarginLength;
			// The reference runs from one end of the side's line to the far corner. If the line's
			// start is farther from its first corner than its end is from the second, the
			// reference is measured from the start to the second corner; otherwise from the end to
			// the first corner.
			if(GetDistance(v_pucLeftLine.GetStartPoint(),v_ptLeftTop)>GetDistance(v_pucLeftLine.GetEndPoint(),v_ptLeftBottom))
			{
				lv_dbMarginLength=GetDistance(v_pucLeftLine.GetStartPoint(), v_ptLeftBottom);
			}
			else
			{
				lv_dbMarginLength=GetDistance(v_pucLeftLine.GetEndPoint(), v_ptLeftTop);
			}
			lv_dbMarginLength/=23;
			// A zero reference makes the ratio infinite, which the int cast turns into
			// Integer.MAX_VALUE. If the side length is also 0, 0/0 is NaN and the cast gives 0.
			lv_iaLength[0]=(int)((lv_dbLength/lv_dbMarginLength-26)/8+1.5);
			
			lv_dbLength=GetDistance(v_ptLeftTop, v_ptRightTop);
			if(GetDistance(v_pucTopLine.GetStartPoint(),v_ptLeftTop)>GetDistance(v_pucTopLine.GetEndPoint(),v_ptRightTop))
			{
				lv_dbMarginLength=GetDistance(v_pucTopLine.GetStartPoint(), v_ptRightTop);
			}
			else
			{
				lv_dbMarginLength=GetDistance(v_pucTopLine.GetEndPoint(), v_ptLeftTop);
			}
			lv_dbMarginLength/=23;
			lv_iaLength[1]=(int)((lv_dbLength/lv_dbMarginLength-26)/8+1.5);
			
			lv_dbLength=GetDistance(v_ptRightTop, v_ptRightBottom);
			if(GetDistance(v_pucRightLine.GetStartPoint(),v_ptRightTop)>GetDistance(v_pucRightLine.GetEndPoint(),v_ptRightBottom))
			{
				lv_dbMarginLength=GetDistance(v_pucRightLine.GetStartPoint(), v_ptRightBottom);
			}
			else
			{
				lv_dbMarginLength=GetDistance(v_pucRightLine.GetEndPoint(), v_ptRightTop);
			}
			lv_dbMarginLength/=23;
			lv_iaLength[2]=(int)((lv_dbLength/lv_dbMarginLength-26)/8+1.5);
			
			lv_dbLength=GetDistance(v_ptLeftBottom, v_ptRightBottom);
			if(GetDistance(v_pucBottomLine.GetStartPoint(),v_ptLeftBottom)>GetDistance(v_pucBottomLine.GetEndPoint(),v_ptRightBottom))
			{
				lv_dbMarginLength=GetDistance(v_pucBottomLine.GetStartPoint(), v_ptRightBottom);
			}
			else
			{
				lv_dbMarginLength=GetDistance(v_pucBottomLine.GetEndPoint(), v_ptLeftBottom);
			}
			lv_dbMarginLength/=23;
			lv_iaLength[3]=(int)((lv_dbLength/lv_dbMarginLength-26)/8+1.5);
			v_iPosibleVersion=GetPossibleVersion(lv_iaLength, 4, 1);
		}
		return v_iPosibleVersion;
	}
	/**
	 * Axis-aligned bounding box of the four corners, starting from the left-top point and widening
	 * with each other corner, passed to CRect as min x, min y, max x, max y. Corners (10,12),
	 * (90,8), (95,88), (6,92) give 6, 8, 95, 92.
	 */
	public CRect getMarginArea() {
		int lv_iLeft=v_ptLeftTop.v_iXPos;
		int lv_iTop=v_ptLeftTop.v_iYPos;
		int lv_iRight=v_ptLeftTop.v_iXPos;
		int lv_iBottom=v_ptLeftTop.v_iYPos;
		if(v_ptRightTop.v_iXPos<lv_iLeft)
			lv_iLeft=v_ptRightTop.v_iXPos;
		if(v_ptRightTop.v_iXPos>lv_iRight)
			lv_iRight=v_ptRightTop.v_iXPos;
		if(v_ptRightTop.v_iYPos<lv_iTop)
			lv_iTop=v_ptRightTop.v_iYPos;
		if(v_ptRightTop.v_iYPos>lv_iBottom)
			lv_iBottom=v_ptRightTop.v_iYPos;
		
		if(v_ptRightBottom.v_iXPos<lv_iLeft)
			lv_iLeft=v_ptRightBottom.v_iXPos;
		if(v_ptRightBottom.v_iXPos>lv_iRight)
			lv_iRight=v_ptRightBottom.v_iXPos;
		if(v_ptRightBottom.v_iYPos<lv_iTop)
			lv_iTop=v_ptRightBottom.v_iYPos;
		if(v_ptRightBottom.v_iYPos>lv_iBottom)
			lv_iBottom=v_ptRightBottom.v_iYPos;
		
		if(v_ptLeftBottom.v_iXPos<lv_iLeft)
			lv_iLeft=v_ptLeftBottom.v_iXPos;
		if(v_ptLeftBottom.v_iXPos>lv_iRight)
			lv_iRight=v_ptLeftBottom.v_iXPos;
		if(v_ptLeftBottom.v_iYPos<lv_iTop)
			lv_iTop=v_ptLeftBottom.v_iYPos;
		if(v_ptLeftBottom.v_iYPos>lv_iBottom)
			lv_iBottom=v_ptLeftBottom.v_iYPos;
		return new CRect(lv_iLeft,lv_iTop,lv_iRight,lv_iBottom);
	}
	
}
