/*
 * Finds rectangular margin areas in a grayscale image and keeps them in a list. SetMarginArray is
 * the entry point, and it must run before any of the area or image getters. It scans the image
 * four times, once for each direction, and each scan fills one line array. It then removes lines
 * that have no partner in the opposite direction. Finally it builds one area per remaining left
 * line, first from a binarized sharpened image and then from the original image. The Set...Img
 * methods draw the stored lines or areas onto a white canvas.
 */
package LanreZa;

import LorleZo.CRect;

import SelreLin.UCSharp;

import java.util.ArrayList;

/**
 * 边缘数组
 * @brief
 * @details
 */
public class UCMarginArray
{
	/**
	 * 构造函数
	 * @brief
	 * @details
	 */
	public UCMarginArray()
	{
		// All four line arrays and the area list start empty. v_btaImgData stays null until
		// SetImgData runs.
		this.v_ucLeftToRight = new UCVLineArray();
		this.v_ucRightToLeft = new UCVLineArray();
		this.v_ucTopToBottom = new UCHLineArray();
		this.v_ucBottomToTop = new UCHLineArray();
		this.v_ucGBIM = new UCGetBinaryImgMargin();
		this.v_ucMALst = new ArrayList<UCMarginArea>();
	}
	
	private UCVLineArray v_ucLeftToRight ;	///<从左向右的竖线数组
	private UCVLineArray v_ucRightToLeft ;	///<从右向左的竖线数组
	private UCHLineArray v_ucTopToBottom ;	///<从上向下的横线数组
	private UCHLineArray v_ucBottomToTop ;	///<从下向上的横线数组
	/**
	 * Scratch buffer indexed [y][x], which each directional scan in SetMarginArray works on.
	 * SetImgData replaces it with a new array.
	 */
	private byte[][] v_btaImgData;	///<边缘图数据
	private UCGetBinaryImgMargin v_ucGBIM;	///<边缘图像获取类
	/**
	 * Filled only by SetMarginArea, and read by getUnionMarginArea, SetAllMarginAreaImg and the
	 * area getters.
	 */
	private ArrayList<UCMarginArea> v_ucMALst;	///<边缘区域列表
	
	/**
	 * Keeps a left-to-right vertical line only if the right-to-left array reports a matching right
	 * line for it. Lines with no partner are deleted in place.
	 */
	void TrimLeftMargin()
	{
		int lv_iCount = this.v_ucLeftToRight.GetVLineCount();
		UCVLine lv_pucVLine ;

		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = this.v_ucLeftToRight.GetVLine(lv_iIndex);	
			
			if(!this.v_ucRightToLeft.HaveRightLine(lv_pucVLine))
			{
				// Stepping back both the index and the count keeps the loop in step with a list
				// that is one shorter. Without this, the entry after a deleted line would be
				// skipped.
				if(this.v_ucLeftToRight.DeleteVLine(lv_iIndex))
				{
					-- lv_iIndex;
					-- lv_iCount;
				}
			}
		}
	}
	
	/**
	 * Mirror of TrimLeftMargin. Because it runs after TrimLeftMargin in SetMarginArray, right
	 * lines are matched against the already trimmed left list.
	 */
	void TrimRightMargin()
	{
		int lv_iCount = this.v_ucRightToLeft.GetVLineCount();
		UCVLine lv_pucVLine ;

		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = this.v_ucRightToLeft.GetVLine(lv_iIndex);
			
			if(!this.v_ucLeftToRight.HaveLeftLine(lv_pucVLine))
			{
				if(this.v_ucRightToLeft.DeleteVLine(lv_iIndex))
				{
					-- lv_iIndex;
					-- lv_iCount;
				}
			}
		}
	}
	
	/**
	 * Keeps a top-to-bottom line only if the bottom-to-top array has a matching bottom line for
	 * it.
	 */
	void TrimTopMargin()
	{
		int lv_iCount = this.v_ucTopToBottom.GetHLineCount();
		UCHLine lv_pucHLine ;

		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucHLine = this.v_ucTopToBottom.GetHLine(lv_iIndex);
			
			if(!this.v_ucBottomToTop.HaveBottomLine(lv_pucHLine))
			{
				if(this.v_ucTopToBottom.DeleteHLine(lv_iIndex))
				{
					-- lv_iIndex;
					-- lv_iCount;
				}
			}
		}
	}
	
	/**
	 * Runs last, so bottom lines are checked against the top list that TrimTopMargin has already
	 * trimmed.
	 */
	void TrimBottomMargin()
	{
		int lv_iCount = this.v_ucBottomToTop.GetHLineCount();
		UCHLine lv_pucHLine ;

		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucHLine = this.v_ucBottomToTop.GetHLine(lv_iIndex);
			
			if(!this.v_ucTopToBottom.HaveTopLine(lv_pucHLine))
			{
				if(this.v_ucBottomToTop.DeleteHLine(lv_iIndex))
				{
					-- lv_iIndex;
					-- lv_iCount;
				}
			}
		}
	}
	
	/**
	 * When pm_bIsAdd is false the list is cleared first, so calling with false then true replaces
	 * the list and then appends to it. Each left line seeds one candidate area.
	 */
	void SetMarginArea(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight,boolean pm_bIsAdd)
	{
		if(!pm_bIsAdd)
		{
			this.v_ucMALst.clear();
		}
		
		int lv_iCount = this.v_ucLeftToRight.GetVLineCount();
		UCVLine lv_pucVLine = null;
		UCMarginArea lv_pucMA = null;
		
		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucMA = new UCMarginArea();
			lv_pucVLine = this.v_ucLeftToRight.GetVLine(lv_iIndex);
			lv_pucMA.SetLeftLine(lv_pucVLine);
			
			// Each step depends on the one before it, and a failure at any step discards the
			// candidate. The top, right and bottom lines are chosen from the arrays, then
			// GetVertex is computed on pm_ppbtImgData.
			if(lv_pucMA.SetTopLine(this.v_ucTopToBottom))
			{
				if(lv_pucMA.SetRightLine(this.v_ucRightToLeft))
				{
					if(lv_pucMA.SetBottomLine(this.v_ucBottomToTop))
					{
						if(lv_pucMA.GetVertex(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight))
						{
							// Candidates that pass every step are still dropped when
							// CanDeleteMarginArea accepts them for this image size.
							if(!lv_pucMA.CanDeleteMarginArea(pm_iImgWidth,pm_iImgHeight))
							{
								this.v_ucMALst.add(lv_pucMA);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 复制图像数据到边缘图数据
	 * @brief
	 * @details
	 * @param [in] pm_ppbImgData ：要复制的图像数据
	 * @param [in] pm_iImgWidth ：图像宽度
	 * @param [in] pm_iImgHeight ：图像高度
	 * @return  无
	 */
	void SetImgData(byte[][] pm_ppbImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		// A new height-by-width array is allocated on each call. The source must have at least
		// pm_iImgHeight rows, each at least pm_iImgWidth long.
		this.v_btaImgData = new byte[pm_iImgHeight][pm_iImgWidth];
		
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				this.v_btaImgData[lv_iYPos][lv_iXPos] = pm_ppbImgData[lv_iYPos][lv_iXPos];
			}
		}
	}
	
	void SetMarginArray(byte[][] pm_ppbtSharpImg,byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		// Each of the four passes receives a fresh copy of the grayscale data. Whatever one pass
		// does to v_btaImgData therefore does not reach the next pass, and the original
		// pm_ppbtImgData is only read.
		this.SetImgData(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	//把灰度数组的某个副本赋到边缘图像对象上
		this.v_ucGBIM.MarginImg_LeftToRight(this.v_btaImgData, pm_iImgWidth,pm_iImgHeight, 9);
		this.v_ucLeftToRight.ProcessByLeftToRightMarginImg(this.v_btaImgData, pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		this.SetImgData(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	//把灰度数组的某个副本赋到边缘图像对象上		
		this.v_ucGBIM.MarginImg_RightToLeft(this.v_btaImgData,pm_iImgWidth,pm_iImgHeight, 9);
		this.v_ucRightToLeft.ProcessByRightToLeftMarginImg(this.v_btaImgData, pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	
		this.SetImgData(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	//把灰度数组的某个副本赋到边缘图像对象上		
		this.v_ucGBIM.MarginImg_TopToBottom(this.v_btaImgData,pm_iImgWidth,pm_iImgHeight, 9);
		this.v_ucTopToBottom.ProcessByTopToBottomMarginImg(this.v_btaImgData, pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		this.SetImgData(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	//把灰度数组的某个副本赋到边缘图像对象上	
		this.v_ucGBIM.MarginImg_BottomToTop(this.v_btaImgData,pm_iImgWidth,pm_iImgHeight, 9);
		this.v_ucBottomToTop.ProcessByBottomToTopMarginImg(this.v_btaImgData, pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		
		// Trimming must come after all four arrays are filled, because each trim looks up lines in
		// the opposite array. The left-before-right and top-before-bottom order affects which
		// lines survive.
		this.TrimLeftMargin();	//裁剪左边缘
		this.TrimRightMargin();	//裁剪右边缘
		this.TrimTopMargin();	//裁剪上边缘
		this.TrimBottomMargin();	//裁剪下边缘

		// pm_ppbtSharpImg is sharpened over the whole image rectangle from (0,0) with the given
		// width and height.
		UCSharp.LaplaceSharp(pm_ppbtSharpImg, new CRect(0,0,pm_iImgWidth,pm_iImgHeight));

		
		// BinaryImg works on the array returned by Clone2D, not on pm_ppbtSharpImg itself.
		byte[][] lv_pbtSharpBinary = UCSharp.Clone2D(pm_ppbtSharpImg);

		UCBinary.BinaryImg(lv_pbtSharpBinary) ;
		// The binarized pass clears the list. The following pass on the grayscale image appends,
		// so the list may hold areas from both images for the same left line.
		this.SetMarginArea(lv_pbtSharpBinary, pm_iImgWidth, pm_iImgHeight, false);
		this.SetMarginArea(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, true);
	}
	
	/**
	 * Merges every stored area rectangle into one bounding rectangle.
	 */
	CRect getUnionMarginArea()
	{
		int lv_iCount = this.v_ucMALst.size();
		CRect lv_rectDstarea = null;

		int lv_iIndex = 0;
		
		for(lv_iIndex = 0 ; lv_iIndex < lv_iCount; ++ lv_iIndex)
		{
			UCMarginArea lv_ucMarginArea = this.v_ucMALst.get(lv_iIndex);
			CRect lv_rectArea = lv_ucMarginArea.getMarginArea();
			
			// The first area is cloned so that UnionRect writes into the copy, not into the
			// rectangle of a stored area.
			if(lv_rectDstarea == null)
			{
				lv_rectDstarea = lv_rectArea.Clone();
			}
			else
			{
				lv_rectDstarea.UnionRect(lv_rectDstarea,lv_rectArea);
			}
		}

		// Null when the list is empty. Otherwise, for example, three areas give the first cloned
		// and then two UnionRect merges.
		return lv_rectDstarea;
	}
	
	/**
	 * @brief 从左至右竖线数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */
	void SetLeftToRightVLineArrayImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				// Every pixel is set to 0xff before the lines are drawn, so only line pixels
				// differ from the white background.
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		this.v_ucLeftToRight.SetImgByVLineLst(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);	
	}
	
	/**
	 * @brief 从右至左竖线数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */	
	void SetRightToLeftVLineArrayImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		this.v_ucRightToLeft.SetImgByVLineLst(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);		
	}
	
	/**
	 * @brief 从上至下横线数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */	
	void SetTopToBottomHLineArrayImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		this.v_ucTopToBottom.SetImgByHLineLst(pm_ppbtImgData,pm_iImgWidth,pm_iImgHeight);			
	}
	
	/**
	 * @brief 从下至上横线数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */	
	void SetBottomToTopHLineArrayImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		this.v_ucBottomToTop.SetImgByHLineLst(pm_ppbtImgData,pm_iImgWidth,pm_iImgHeight);
	}
	
	/**
	 * @brief 所有边缘线数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */	
	void SetAllLineArrayImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		// All four arrays are drawn onto the same canvas, so lines from later arrays overwrite
		// earlier ones where they cross.
		this.v_ucLeftToRight.SetImgByVLineLst(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		this.v_ucRightToLeft.SetImgByVLineLst(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		this.v_ucTopToBottom.SetImgByHLineLst(pm_ppbtImgData,pm_iImgWidth,pm_iImgHeight);		
		this.v_ucBottomToTop.SetImgByHLineLst(pm_ppbtImgData,pm_iImgWidth,pm_iImgHeight);
	}
	
	/**
	 * @brief 所有边缘区域数组
	 * @details 
	 * @param [out] pm_ppbtImgData ：输出的数组图像
	 */	
	void SetAllMarginAreaImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{

		for(int lv_iYPos = 0; lv_iYPos < pm_iImgHeight;lv_iYPos++)
		{
			for(int lv_iXPos = 0; lv_iXPos < pm_iImgWidth;lv_iXPos++)
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = (byte)0xff;
			}
		}

		int lv_iCount = this.v_ucMALst.size();
		UCMarginArea lv_ucMarginArea = null;
		
		for(int lv_iIndex = 0; lv_iIndex < lv_iCount; ++ lv_iIndex)
		{
			lv_ucMarginArea = this.v_ucMALst.get(lv_iIndex);
			// Each area draws its own lines. Areas are drawn in list order onto the white canvas.
			lv_ucMarginArea.SetImgByMarginLine(pm_ppbtImgData,pm_iImgWidth,pm_iImgHeight);
		}	
	}
	
	/**
	 * @brief 获取从左至右的竖线数组
	 * @details 
	 * @return  \b UCVLineArray ：从左至右的竖线数组
	 */	
	UCVLineArray GetLeftToRightVLineArray() 
	{
		return v_ucLeftToRight;
	}
	
	/**
	 * @brief 获取从右至左的竖线数组
	 * @details 
	 * @return  \b UCVLineArray ：从右至左的竖线数组
	 */	
	UCVLineArray GetRightToLeftVLineArray() 
	{
		return v_ucRightToLeft;
	}
	
	/**
	 * @brief 获取从上至下横线数组
	 * @details 
	 * @return  \b UCHLineArray ：从上至下横线数组
	 */	
	UCHLineArray GetTopToBottomHLineArray() 
	{
		return v_ucTopToBottom;
	}
	
	/**
	 * @brief 获取从下至上横线数组
	 * @details 
	 * @return  \b UCHLineArray ：从下至上横线数组
	 */	
	UCHLineArray GetBottomToTopHLineArray() 
	{
		return v_ucBottomToTop;
	}
	
	/**
	 * 获取边缘区域个数
	 * @brief
	 * @details
	 * @return  边缘区域个数
	 */
	int GetMarginAreaCount()
	{
		return this.v_ucMALst.size();
	}
	
	/**
	 * 根据下标获取边缘区域
	 * @brief
	 * @details
	 * @param [in] pm_iIndex
	 * @return  指定边缘区域
	 */
	UCMarginArea GetMarginArea(int pm_iIndex)
	{
		return this.v_ucMALst.get(pm_iIndex);
	}
}
