package LanreZa;

/**
 * Row-major copies: index = y*width + x, so width 640 puts (2,1) at 642.
 */
public class UCConvertImg 
{
	/**
	 * 图像转化，一维byte数组图像数据转化为二维byte数组图像数据
	 * 
	 * pm_pbtImgData[in] 输入，一维数组图像
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_ppbtImgData[out] 转化为二维数组的图像
	 * 
	 * @return void
	 */
	public static void Convert8BitsImgToByteArray(byte []pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight, byte[][] pm_ppbtImgData)
	{
		// Target rows must already exist with at least width entries each.
		int lv_iIndex = 0;
		for ( int lv_iYPos = 0; lv_iYPos < pm_iImgHeight; ++lv_iYPos )
		{
			for ( int lv_iXPos = 0; lv_iXPos < pm_iImgWidth; ++lv_iXPos )
			{
				pm_ppbtImgData[lv_iYPos][lv_iXPos] = pm_pbtImgData[lv_iIndex++];
			}                   
		}
	}
	
	/**
	 * 图像转化，二维byte数组图像数据转化为一维byte数组图像数据
	 * 
	 * pm_ppbtImgData[in] 输入，二维数组图像
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_pbtImgData[out] 转化为一维数组的图像
	 * 
	 * @return void
	 */
	public static void ConvertByteArrayTo8BitsImg(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight, byte[] pm_pbtImgData)
	{
		// The flat target must hold width*height bytes.
		int lv_iIndex = 0;
		for ( int lv_iYPos = 0; lv_iYPos < pm_iImgHeight; ++lv_iYPos )
		{
			for ( int lv_iXPos = 0; lv_iXPos < pm_iImgWidth; ++lv_iXPos )
			{
				pm_pbtImgData[lv_iIndex++] = pm_ppbtImgData[lv_iYPos][lv_iXPos];
			}
		}
	}
}
