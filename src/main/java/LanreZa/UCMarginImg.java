/*
 * Fills short gaps in each row of a boolean image in place. Row width comes from row 0, and an
 * image with no rows is left untouched.
 */
package LanreZa;

/**
 * 边缘图像
 * @brief
 * @details
 */
public class UCMarginImg 
{
	/**
	 * 获取图像从左至右
	 * @brief
	 * @details 每行中，白色连续数少于9之后的黑点置为白色
	 * @param [in,out] pm_ppbImgData
	 * @return  无
	 */
	public static void FromLeftToRight(boolean[][] pm_ppbImgData)
	{
		int lv_iImgHeight = pm_ppbImgData.length;
		
		if(lv_iImgHeight  > 0)
		{
			int lv_iImgWidth = pm_ppbImgData[0].length;
			
			int lv_iWhitCount = 0 ;
			
			for(int lv_iY = 0; lv_iY < lv_iImgHeight;++lv_iY)
			{
				lv_iWhitCount = 0;
				
				for(int lv_iX = 0 ; lv_iX < lv_iImgWidth; ++lv_iX)
				{
					if(pm_ppbImgData[lv_iY][lv_iX])
					{
						++lv_iWhitCount;
					}
					else
					{
						// A false pixel after a run of fewer than 9 trues becomes true. The count
						// then resets, so in T,T,T,F,F the first F turns true and the second F
						// also does.
						if(lv_iWhitCount < 9)
						{
							pm_ppbImgData[lv_iY][lv_iX] = true;
						}
						
						lv_iWhitCount = 0;
					}
				}
			}
		}
	}
}
