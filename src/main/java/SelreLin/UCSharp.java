/*
 * Applies a 3×3 sharpening kernel (9 × centre minus the eight neighbours, clamped to 0..255) to
 * gray images held as int or byte arrays. The whole-image versions return a new array and fill the
 * one-pixel border by copying the adjacent inner row or column. The rectangle versions compute
 * from an unmodified copy and write interior pixels of the area back into the caller's array,
 * leaving the area's outer ring unchanged. Clone2D makes the row-by-row copies used as read source
 * or result.
 */
package SelreLin;

import LorleZo.CRect;

/**
 * 锐化类
 * 
 */
public class UCSharp
{
	/**
	 * 拉普拉斯锐化
	 * 
	 * @param pm_ppbtImgData
	 *            源图像
	 * @return 目标图像
	 */
	public static int[][] LaplaceSharp( int[][] pm_ppbtImgData )
	{
		// Only a null array or a null first row returns null; width comes from row 0, and the
		// border copies below index rows 1 and height-2, so the image needs at least two rows and
		// two columns.
		if ( pm_ppbtImgData != null && pm_ppbtImgData[ 0 ] != null )
		{
			int lv_iWidth = pm_ppbtImgData[ 0 ].length;
			int lv_iHeight = pm_ppbtImgData.length;

			// 图像初始化
			int[][] lv_ppbtSharp = Clone2D( pm_ppbtImgData );

			// Limits of height-1 and width-1 keep the 3×3 window inside the array, so only
			// interior pixels are computed here.
			int lv_iImgHeight = pm_ppbtImgData.length - 1;
			int lv_iImgWidth = pm_ppbtImgData[ 0 ].length - 1;
			int lv_iX, lv_iY;
			int lv_iVal, lv_iSum;

			// 图像锐化
			for ( lv_iY = 1; lv_iY < lv_iImgHeight; lv_iY++ )
			{
				for ( lv_iX = 1; lv_iX < lv_iImgWidth; lv_iX++ )
				{
					// Centre 100 among neighbours of 90 gives 900 - 720 = 180, while a flat area
					// of value v stays v (9v - 8v).
					lv_iSum = 9 * pm_ppbtImgData[ lv_iY ][ lv_iX ];
					lv_iSum -= pm_ppbtImgData[ lv_iY ][ lv_iX - 1 ];
					lv_iSum -= pm_ppbtImgData[ lv_iY ][ lv_iX + 1 ];
					lv_iSum -= pm_ppbtImgData[ lv_iY - 1 ][ lv_iX ];
					lv_iSum -= pm_ppbtImgData[ lv_iY - 1 ][ lv_iX - 1 ];
					lv_iSum -= pm_ppbtImgData[ lv_iY - 1 ][ lv_iX + 1 ];
					lv_iSum -= pm_ppbtImgData[ lv_iY + 1 ][ lv_iX ];
					lv_iSum -= pm_ppbtImgData[ lv_iY + 1 ][ lv_iX - 1 ];
					lv_iSum -= pm_ppbtImgData[ lv_iY + 1 ][ lv_iX + 1 ];
					lv_iVal = lv_iSum;
					// Clamp to 0..255: centre 10 among neighbours of 200 gives 90 - 1600 = -1510,
					// stored as 0.
					if ( lv_iVal < 0 )
					{
						lv_iVal = 0;
					}
					else if ( lv_iVal > 255 )
					{
						lv_iVal = 255;
					}

					lv_ppbtSharp[ lv_iY ][ lv_iX ] = lv_iVal & 0xff;
				}
			}

			// 赋值没有锐化的边沿
			int lv_iDestY = lv_iHeight - 1;
			int lv_iSrcY = lv_iHeight - 2;
			for ( lv_iX = 0; lv_iX < lv_iWidth; lv_iX++ )
			{
				// Rows are copied before columns, so each corner ends up with the sharpened value
				// of its diagonal inner pixel, e.g. [0][0] gets [1][1].
				lv_ppbtSharp[ 0 ][ lv_iX ] = lv_ppbtSharp[ 1 ][ lv_iX ];
				lv_ppbtSharp[ lv_iDestY ][ lv_iX ] = lv_ppbtSharp[ lv_iSrcY ][ lv_iX ];
			}
			int lv_iDestX = lv_iWidth - 1;
			int lv_iSrcX = lv_iWidth - 2;
			for ( lv_iY = 0; lv_iY < lv_iHeight; lv_iY++ )
			{
				lv_ppbtSharp[ lv_iY ][ 0 ] = lv_ppbtSharp[ lv_iY ][ 1 ];
				lv_ppbtSharp[ lv_iY ][ lv_iDestX ] = lv_ppbtSharp[ lv_iY ][ lv_iSrcX ];
			}

			return lv_ppbtSharp;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 拉普拉斯锐化
	 * 
	 * @param pm_ppbtImgData
	 *            源图像
	 * @return 目标图像
	 */
	public static byte[][] LaplaceSharp( byte[][] pm_ppbtImgData )
	{
		if ( pm_ppbtImgData != null && pm_ppbtImgData[ 0 ] != null )
		{
			int lv_iWidth = pm_ppbtImgData[ 0 ].length;
			int lv_iHeight = pm_ppbtImgData.length;

			// 图像初始化
			byte[][] lv_argRet = Clone2D( pm_ppbtImgData );

			// 图像锐化
			int lv_iImgHeight = pm_ppbtImgData.length - 1;
			int lv_iImgWidth = pm_ppbtImgData[ 0 ].length - 1;
			int lv_iX, lv_iY;
			int lv_iVal, lv_iSum;

			for ( lv_iY = 1; lv_iY < lv_iImgHeight; lv_iY++ )
			{
				for ( lv_iX = 1; lv_iX < lv_iImgWidth; lv_iX++ )
				{
					// Bytes are signed in Java, so & 0xff reads 128..255 as unsigned; without it a
					// pixel of 200 would count as -56.
					lv_iSum = 9 * ( pm_ppbtImgData[ lv_iY ][ lv_iX ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY ][ lv_iX + 1 ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY - 1 ][ lv_iX ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY - 1 ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY - 1 ][ lv_iX + 1 ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY + 1 ][ lv_iX ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY + 1 ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( pm_ppbtImgData[ lv_iY + 1 ][ lv_iX + 1 ] & 0xff );
					lv_iVal = lv_iSum;
					if ( lv_iVal < 0 )
					{
						lv_iVal = 0;
					}
					else if ( lv_iVal > 255 )
					{
						lv_iVal = 255;
					}

					// Casting 200 to byte stores -56, which reads back as 200 through & 0xff.
					lv_argRet[ lv_iY ][ lv_iX ] = ( byte ) ( lv_iVal & 0xff );
				}
			}

			// 赋值没有锐化的边沿
			int lv_iDestY = lv_iHeight - 1;
			int lv_iSrcY = lv_iHeight - 2;
			for ( lv_iX = 0; lv_iX < lv_iWidth; lv_iX++ )
			{
				lv_argRet[ 0 ][ lv_iX ] = lv_argRet[ 1 ][ lv_iX ];
				lv_argRet[ lv_iDestY ][ lv_iX ] = lv_argRet[ lv_iSrcY ][ lv_iX ];
			}
			int lv_iDestX = lv_iWidth - 1;
			int lv_iSrcX = lv_iWidth - 2;
			for ( lv_iY = 0; lv_iY < lv_iHeight; lv_iY++ )
			{
				lv_argRet[ lv_iY ][ 0 ] = lv_argRet[ lv_iY ][ 1 ];
				lv_argRet[ lv_iY ][ lv_iDestX ] = lv_argRet[ lv_iY ][ lv_iSrcX ];
			}

			return lv_argRet;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 拉普拉斯锐化, 结果直接写回源图像数据，不处理边沿
	 * 
	 * @param pm_ppbtImgData
	 *            源图像
	 * @param pm_rectArea
	 *            区域
	 */
	public static void LaplaceSharp( int[][] pm_ppbtImgData , CRect pm_rectArea )
	{
		if ( pm_ppbtImgData != null && pm_ppbtImgData[ 0 ] != null )
		{
			int lv_iWidth = pm_ppbtImgData[ 0 ].length;
			int lv_iHeight = pm_ppbtImgData.length;
			// The full-image rectangle is combined with pm_rectArea by IntersectRect, and the
			// loops below use only its top, left, bottom and right.
			CRect lv_rectDst = new CRect( 0, 0, lv_iWidth, lv_iHeight );
			lv_rectDst.IntersectRect( lv_rectDst, pm_rectArea );

			// 图像初始化
			int[][] lv_ppbtSharp = Clone2D( pm_ppbtImgData );

			// 图像锐化
			int lv_iImgHeight = lv_rectDst.bottom - 1;
			int lv_iImgWidth = lv_rectDst.right - 1;
			int lv_iX, lv_iY;
			int lv_iSum;
			int lv_iVal;

			// Only rows top+1 through bottom-2 and columns left+1 through right-2 are written; the
			// area's outer ring and everything outside it keep their old values.
			for ( lv_iY = lv_rectDst.top + 1; lv_iY < lv_iImgHeight; lv_iY++ )
			{
				for ( lv_iX = lv_rectDst.left + 1; lv_iX < lv_iImgWidth; lv_iX++ )
				{
					lv_iSum = 9 * lv_ppbtSharp[ lv_iY ][ lv_iX ];
					lv_iSum -= lv_ppbtSharp[ lv_iY ][ lv_iX - 1 ];
					lv_iSum -= lv_ppbtSharp[ lv_iY ][ lv_iX + 1 ];
					lv_iSum -= lv_ppbtSharp[ lv_iY - 1 ][ lv_iX ];
					lv_iSum -= lv_ppbtSharp[ lv_iY - 1 ][ lv_iX - 1 ];
					lv_iSum -= lv_ppbtSharp[ lv_iY - 1 ][ lv_iX + 1 ];
					lv_iSum -= lv_ppbtSharp[ lv_iY + 1 ][ lv_iX ];
					lv_iSum -= lv_ppbtSharp[ lv_iY + 1 ][ lv_iX - 1 ];
					lv_iSum -= lv_ppbtSharp[ lv_iY + 1 ][ lv_iX + 1 ];
					lv_iVal = lv_iSum;
					if ( lv_iVal < 0 )
					{
						lv_iVal = 0;
					}
					else if ( lv_iVal > 255 )
					{
						lv_iVal = 255;
					}

					pm_ppbtImgData[ lv_iY ][ lv_iX ] = lv_iVal & 0xff;
				}
			}
		}
	}

	/**
	 * 拉普拉斯锐化, 只处理区域与图像相交的部分, 结果直接写回源图像数据，不处理边沿
	 * 
	 * @param pm_ppbtImgData
	 *            源图像
	 * @param pm_rectArea
	 *            区域
	 */
	public static void LaplaceSharp( byte[][] pm_ppbtImgData , CRect pm_rectArea )
	{
		if ( pm_ppbtImgData != null && pm_ppbtImgData[ 0 ] != null )
		{
			int lv_iWidth = pm_ppbtImgData[ 0 ].length;
			int lv_iHeight = pm_ppbtImgData.length;
			CRect lv_rectDst = new CRect( 0, 0, lv_iWidth, lv_iHeight );
			lv_rectDst.IntersectRect( lv_rectDst, pm_rectArea );

			// 图像初始化
			byte[][] lv_argRet = Clone2D( pm_ppbtImgData );

			// 图像锐化
			int lv_iImgHeight = lv_rectDst.bottom - 1;
			int lv_iImgWidth = lv_rectDst.right - 1;
			int lv_iX, lv_iY;
			int lv_iSum;
			int lv_iVal;

			for ( lv_iY = lv_rectDst.top + 1; lv_iY < lv_iImgHeight; lv_iY++ )
			{
				for ( lv_iX = lv_rectDst.left + 1; lv_iX < lv_iImgWidth; lv_iX++ )
				{
					lv_iSum = 9 * ( lv_argRet[ lv_iY ][ lv_iX ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY ][ lv_iX + 1 ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY - 1 ][ lv_iX ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY - 1 ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY - 1 ][ lv_iX + 1 ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY + 1 ][ lv_iX ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY + 1 ][ lv_iX - 1 ] & 0xff );
					lv_iSum -= ( lv_argRet[ lv_iY + 1 ][ lv_iX + 1 ] & 0xff );
					lv_iVal = lv_iSum;
					if ( lv_iVal < 0 )
					{
						lv_iVal = 0;
					}
					else if ( lv_iVal > 255 )
					{
						lv_iVal = 255;
					}

					pm_ppbtImgData[ lv_iY ][ lv_iX ] = ( byte ) ( lv_iVal & 0xff );
				}
			}
		}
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
				// Each row is cloned on its own, so the copy shares no row arrays with the source;
				// a null row makes clone() throw NullPointerException.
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
}
