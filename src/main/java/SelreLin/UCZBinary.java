package SelreLin;

/**
 * 二值化
 * 
 */
public class UCZBinary
{

	/**
	 * An adaptive grayscale threshold algorithm based on a sliding window
	 * mean.
	 * 
	 * @param _img
	 *            The image data.
	 * @param pm_dbPercent
	 *            The scale factor applied to the window mean.
	 */
	public static int[][] GetBinarizer( int[][] _img, double pm_dbPercent )
	{
		// Each output pixel is 0 when it is darker than the scaled local window mean and 0xff
		// otherwise. An empty outer array throws on the row 0 check. Input is taken as 0..255.
		if ( _img != null && _img[ 0 ] != null )
		{
			int _height = _img.length;
			int _width = _img[ 0 ].length;

			int[][] mask = null;
			if ( _width > 0 && _height > 0 )
			{
				mask = new int[ _height ][ _width ];
				// 输入的二维数组为空或者第一维为空锯齿数组无法创建

				int logwindw;

				/*
				 * 将图的宽除以8取大于它的2的次方为logwindw, ensure that
				 * logwindw>=4 && logwindw<=8
				 */
				for ( logwindw = 4; logwindw < 8
						&& 1 << logwindw < ( _width + 7 >> 3 ); logwindw++ )
					;
				int logwindh;
				/*
				 * 将图的高除以8取大于它的2的次方为logwindh, ensure that
				 * logwindh >= 4 && logwindh <= 8
				 */
				for ( logwindh = 4; logwindh < 8
						&& ( 1 << logwindh < _height + 7 >> 3 ); logwindh++ )
					;
				// Example: width 640 gives (640+7)>>3 = 80, so logwindw stops at 7 and windw is
				// 128. Widths up to 128 keep 16, and the cap is 256.
				int windw = 1 << logwindw;
				int windh = 1 << logwindh;
				int[] col_sums;
				int x;
				int y;
				{
					col_sums = new int[ _width ];
					/* Initialize the column sums. */
					for ( x = 0; x < _width; x++ )
					{
						int g;
						g = _img[ 0 ][ x ];
						// Row 0 is counted windh/2+1 times, and the loop below adds rows
						// 1..windh/2-1. Each column sum then holds windh samples, with the top
						// edge padded by repeating row 0.
						col_sums[ x ] = ( g << logwindh - 1 ) + g;
					}
					for ( y = 1; y < windh >> 1; y++ )
					{
						int y1offs;
						// Rows past the bottom repeat the last row.
						y1offs = QR_MINI( y, _height - 1 );
						for ( x = 0; x < _width; x++ )
						{
							int g;
							g = _img[ y1offs ][ x ];
							col_sums[ x ] += g;
						}
					}
					for ( y = 0; y < _height; y++ )
					{
						int m;
						/* Initialize the mean estimate for this row. */
						m = ( col_sums[ 0 ] << logwindw - 1 ) + col_sums[ 0 ];
						for ( x = 1; x < windw >> 1; x++ )
						{
							int x1;
							x1 = QR_MINI( x, _width - 1 );
							m += col_sums[ x1 ];
						}

						// 阈值比例系数
						for ( x = 0; x < _width; x++ )
						{
							int g;
							g = _img[ y ][ x ];
							/*
							 * Threshold the pixel (bias it against mostly
							 * white).
							 */
							if ( g + 3 << logwindw + logwindh < ( int ) ( m * pm_dbPercent ) )
							{
								mask[ y ][ x ] = 0;
							}
							else
							{
								mask[ y ][ x ] = 0xff;
							}
							/* Update the mean estimate. */
							if ( x + 1 < _width )
							{
								int x0;
								int x1;
								// The window slides one column: column x-windw/2 drops out and
								// column x+windw/2 comes in. Both are clamped, so edge columns
								// repeat.
								x0 = QR_MAXI( 0, x - ( windw >> 1 ) );
								x1 = QR_MINI( x + ( windw >> 1 ), _width - 1 );
								m += col_sums[ x1 ] - col_sums[ x0 ];
							}
						}
						if ( y + 1 < _height )
						{
							/* Update the column sums. */
							int y0offs;
							int y1offs;
							// Vertical slide. Clamping y0offs to 0 matches the padding with row 0
							// above.
							y0offs = QR_MAXI( 0, y - ( windh >> 1 ) );
							y1offs = QR_MINI( y + ( windh >> 1 ), _height - 1 );
							for ( x = 0; x < _width; x++ )
							{
								col_sums[ x ] -= _img[ y0offs ][ x ];
								col_sums[ x ] += _img[ y1offs ][ x ];
							}
						}
					}
				}
			}
			// The result is null when row 0 is empty.
			return mask;
		}
		else
		{
			return null;
		}
	}

	/**
	 * An adaptive grayscale threshold algorithm based on a sliding window
	 * mean.
	 * 
	 * @param _img
	 *            The image data.
	 * @param pm_dbPercent
	 *            The scale factor applied to the window mean.
	 */
	public static byte[][] GetBinarizer( byte[][] _img, double pm_dbPercent )
	{
		if ( _img != null && _img[ 0 ] != null )
		{
			int _height = _img.length;
			int _width = _img[ 0 ].length;

			byte[][] mask = null;
			if ( _width > 0 && _height > 0 )
			{
				mask = new byte[ _height ][ _width ];
				// 输入的二维数组为空或者第一维为空锯齿数组无法创建

				int logwindw;

				/*
				 * 将图的宽除以8取大于它的2的次方为logwindw, ensure that
				 * logwindw>=4 && logwindw<=8
				 */
				for ( logwindw = 4; logwindw < 8
						&& 1 << logwindw < ( _width + 7 >> 3 ); logwindw++ )
					;
				int logwindh;
				/*
				 * 将图的高除以8取大于它的2的次方为logwindh, ensure that
				 * logwindh >= 4 && logwindh <= 8
				 */
				for ( logwindh = 4; logwindh < 8
						&& ( 1 << logwindh < _height + 7 >> 3 ); logwindh++ )
					;
				int windw = 1 << logwindw;
				int windh = 1 << logwindh;
				int[] col_sums;
				int x;
				int y;
				{
					col_sums = new int[ _width ];
					/* Initialize the column sums. */
					for ( x = 0; x < _width; x++ )
					{
						int g;
						// Bytes are masked to 0..255 before summing.
						g = _img[ 0 ][ x ] & 0xff;
						col_sums[ x ] = ( g << logwindh - 1 ) + g;
					}
					for ( y = 1; y < windh >> 1; y++ )
					{
						int y1offs;
						y1offs = QR_MINI( y, _height - 1 );
						for ( x = 0; x < _width; x++ )
						{
							int g;
							g = _img[ y1offs ][ x ] & 0xff;
							col_sums[ x ] += g;
						}
					}
					for ( y = 0; y < _height; y++ )
					{
						int m;
						/* Initialize the mean estimate for this row. */
						m = ( col_sums[ 0 ] << logwindw - 1 ) + col_sums[ 0 ];
						for ( x = 1; x < windw >> 1; x++ )
						{
							int x1;
							x1 = QR_MINI( x, _width - 1 );
							m += col_sums[ x1 ];
						}

						// 阈值比例系数
						for ( x = 0; x < _width; x++ )
						{
							int g;
							g = _img[ y ][ x ] & 0xff;
							/*
							 * Threshold the pixel (bias it against mostly
							 * white).
							 */
							if ( g + 3 << logwindw + logwindh < ( int ) ( m * pm_dbPercent ) )
							{
								mask[ y ][ x ] = 0;
							}
							else
							{
								// 0xff stored as byte reads back as -1 unless masked.
								mask[ y ][ x ] = ( byte ) 0xff;
							}
							/* Update the mean estimate. */
							if ( x + 1 < _width )
							{
								int x0;
								int x1;
								x0 = QR_MAXI( 0, x - ( windw >> 1 ) );
								x1 = QR_MINI( x + ( windw >> 1 ), _width - 1 );
								m += col_sums[ x1 ] - col_sums[ x0 ];
							}
						}
						if ( y + 1 < _height )
						{
							/* Update the column sums. */
							int y0offs;
							int y1offs;
							y0offs = QR_MAXI( 0, y - ( windh >> 1 ) );
							y1offs = QR_MINI( y + ( windh >> 1 ), _height - 1 );
							for ( x = 0; x < _width; x++ )
							{
								col_sums[ x ] -= _img[ y0offs ][ x ] & 0xff;
								col_sums[ x ] += _img[ y1offs ][ x ] & 0xff;
							}
						}
					}
				}
			}
			return mask;
		}
		else
		{
			return null;
		}
	}

	// 求最大值
	private static int QR_MAXI( int i, int j )
	{
		return Math.max( i, j );
	}

	// 求最小值
	private static int QR_MINI( int i, int j )
	{
		return Math.min( i, j );
	}

	/**
	 * 将byte二维数组转化为int二维数组
	 * 
	 * @param pm_pbtImgData
	 * @return
	 */
	public static int[][] GetIntArray( byte[][] pm_pbtImgData )
	{
		// Width comes from row 0, and an empty outer array throws. Shorter rows throw in the copy
		// loop.
		if ( pm_pbtImgData != null && pm_pbtImgData[ 0 ] != null )
		{
			int lv_iImgWidth = pm_pbtImgData[ 0 ].length;
			int lv_iImgHeight = pm_pbtImgData.length;

			// 变量赋值
			int[][] lv_iDst = new int[ lv_iImgHeight ][ lv_iImgWidth ];
			for ( int j = 0; j < lv_iImgHeight; j++ )
			{
				for ( int i = 0; i < lv_iImgWidth; i++ )
				{
					lv_iDst[ j ][ i ] = ( pm_pbtImgData[ j ][ i ] & 0xff );
				}
			}

			return lv_iDst;
		}
		else
		{
			return null;
		}
	}
}
