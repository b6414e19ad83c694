/*
 * Keeps a private copy of a grayscale image and the binary image derived from it.
 * SetThresholdScale does nothing until SetGrayImg has stored an image, and a later SetGrayImg does
 * not clear the earlier binary image. getGray and getThreshold return the stored arrays
 * themselves, so changes made through them alter this object.
 */
package SelreLin;

/**
 * 图像灰度和阈值基表
 * v_pbtGray为传入的灰度图
 * v_pbtThreshold为二值图
 */
public class UCGrayThreshold
{
	private byte[][] v_pbtGray = null;

	private byte[][] v_pbtThreshold = null;

	/**
	 * 传入灰度图
	 * 
	 * @param pm_pbtGray
	 */
	public void SetGrayImg( byte[][] pm_pbtGray )
	{
		v_pbtGray = null;
		if ( pm_pbtGray != null )
		{
			// Row-by-row copy, so later edits to the caller's array don't reach the stored image.
			v_pbtGray = Clone2D( pm_pbtGray );
		}
	}

	/**
	 * 阈值分割,并生成二值图
	 * 
	 * @param pm_dbPercent
	 *            阈值比例系数
	 */
	public void SetThresholdScale( double pm_dbPercent )
	{
		if ( v_pbtGray != null )
		{
			v_pbtThreshold = UCSharp.Clone2D( v_pbtGray );
			// GetBinarizer returns a new array with 0 or 0xff per pixel, compared against a
			// sliding-window mean scaled by pm_dbPercent.
			v_pbtThreshold = UCZBinary.GetBinarizer( v_pbtThreshold ,
					pm_dbPercent );
		}
	}

	/**
	 * 将int二维数组转换为byte二维数组
	 * 
	 * @param pm_pbtImg
	 * @return
	 */
	public static byte[][] getBytesFromInts( int[][] pm_pbtImg )
	{
		byte[][] lv_ret = null;
		if ( pm_pbtImg != null )
		{
			// 新建byte二维数组
			int lv_iWidth = pm_pbtImg[ 0 ].length;
			int lv_iHeight = pm_pbtImg.length;

			lv_ret = new byte[ lv_iHeight ][ lv_iWidth ];
			for ( int y = 0; y < lv_iHeight; ++y )
			{
				for ( int x = 0; x < lv_iWidth; ++x )
				{
					// Keeps only the low 8 bits: 300 becomes 44.
					lv_ret[ y ][ x ] = ( byte ) ( pm_pbtImg[ y ][ x ] & 0xff );
				}
			}
		}

		return lv_ret;
	}

	/**
	 * int 二维数组拷贝
	 * 
	 * @param image
	 *            源
	 * @return 目标
	 */
	public static int[][] Clone2D( int[][] image )
	{
		int[][] lv_aryRet = null;
		if ( image != null )
		{
			int lv_iImgHeight = image.length;
			lv_aryRet = new int[ lv_iImgHeight ][];
			for ( int i = 0; i < lv_iImgHeight; i++ )
			{
				lv_aryRet[ i ] = image[ i ].clone( );
			}
		}
		return lv_aryRet;
	}

	/**
	 * byte 二维数组拷贝
	 * 
	 * @param image
	 *            源
	 * @return 目标
	 */
	public static byte[][] Clone2D( byte[][] image )
	{
		byte[][] lv_aryRet = null;
		if ( image != null )
		{
			int lv_iImgHeight = image.length;
			lv_aryRet = new byte[ lv_iImgHeight ][];
			for ( int i = 0; i < lv_iImgHeight; i++ )
			{
				lv_aryRet[ i ] = image[ i ].clone( );
			}
		}
		return lv_aryRet;
	}

	public byte[][] getGray( )
	{
		return v_pbtGray;
	}

	public byte[][] getThreshold( )
	{
		return v_pbtThreshold;
	}

	public int width( )
	{
		if ( v_pbtGray != null )
		{
			// Width comes from row 0 only.
			return v_pbtGray[ 0 ].length;
		}
		else
		{
			return 0;
		}
	}

	public int height( )
	{
		if ( v_pbtGray != null )
		{
			return v_pbtGray.length;
		}
		else
		{
			return 0;
		}
	}
}
