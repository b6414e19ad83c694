/*
 * Smooths a binary byte image in place with a 3x3 window, treating 0 as one colour and any
 * non-zero value as the other. The window slides row by row from left to right, and only its
 * centre can change. The outer ring of pixels is therefore never altered, and each change is seen
 * by the windows that follow. A centre is flipped when it is the only pixel of its colour, or when
 * its only same-coloured neighbours form one full edge of the window.
 */
package LanreZa;

public class UCSmothBinaryImg {
    static void Process(byte pm_pbtBinaryImg[][])
    {
        int lv_iImgWidth = pm_pbtBinaryImg[0].length;
        int lv_iImgHeight = pm_pbtBinaryImg.length;
        // Windows start at every x and y below these limits, so the window's last row and column
        // stay inside the image.
        int lv_iYEnd = lv_iImgHeight - 2;
        int lv_iXEnd = lv_iImgWidth - 2;
        // Images of three pixels or fewer in either direction are returned unchanged.
        if ( lv_iImgWidth <= 3 || lv_iImgHeight <= 3 )
        {
            return;
        }
        int [][] lv_iArray = new int[3][3];
        for ( int y = 0; y < lv_iYEnd; ++y )
        {
            for ( int x = 0; x < lv_iXEnd; ++x )
            {
                lv_iArray[0][0] = pm_pbtBinaryImg[y][x];
                lv_iArray[0][1] = pm_pbtBinaryImg[y][x+1];
                lv_iArray[0][2] = pm_pbtBinaryImg[y][x+2];
                lv_iArray[1][0] = pm_pbtBinaryImg[y+1][x];
                lv_iArray[1][1] = pm_pbtBinaryImg[y+1][x+1];
                lv_iArray[1][2] = pm_pbtBinaryImg[y+1][x+2];
                lv_iArray[2][0] = pm_pbtBinaryImg[y+2][x];
                lv_iArray[2][1] = pm_pbtBinaryImg[y+2][x+1];
                lv_iArray[2][2] = pm_pbtBinaryImg[y+2][x+2];
                int lv_iCount = 0 ;

                for ( int j = 0 ; j < 3; ++j )
                {
                    for ( int i = 0; i < 3; ++i )
                    {
                        if ( lv_iArray[j][i] == 0 )
                        {
                            ++lv_iCount;
                        }
                    }
                }
                // Four zeros with a zero centre: if the other three zeros fill the top row, left
                // column, right column or bottom row, the centre becomes 0xff. E.g. rows 0 0 0, 1
                // 0 1 and 1 1 1 set the centre.
                if ( lv_iCount == 4 )
                {
                    if ( lv_iArray[1][1] == 0 )
                    {
                        // Branching on the top-left corner splits the edges: a zero corner leaves
                        // the top row or left column, and a non-zero corner leaves the right
                        // column or bottom row.
                        if ( lv_iArray[0][0] == 0 )
                        {
                            if ( lv_iArray[0][1] == 0 )
                            {
                                if ( lv_iArray[0][2] == 0 )
                                {
                                    // As a byte, 0xff is -1, but every test only compares with
                                    // zero, so the sign does not matter.
                                    pm_pbtBinaryImg[y+1][x+1] = (byte)0xff;
                                }
                            }
                            else
                            {
                                if ( lv_iArray[1][0] == 0 && lv_iArray[2][0] == 0 )
                                {
                                    pm_pbtBinaryImg[y+1][x+1] = (byte)0xff;
                                }
                            }
                        }
                        else if ( lv_iArray[2][2] == 0 )
                        {
                            if ( lv_iArray[1][2] == 0 )
                            {
                                if ( lv_iArray[0][2] == 0 )
                                {
                                    pm_pbtBinaryImg[y+1][x+1] = (byte)0xff;
                                }
                            }
                            else if ( lv_iArray[2][1] == 0 && lv_iArray[2][0] == 0 )
                            {
                                pm_pbtBinaryImg[y+1][x+1] = (byte)0xff;
                            }
                        }
                    }

                }
                else if ( lv_iCount == 5 )
                {
                    // The mirror case with four non-zero pixels: a non-zero centre whose other
                    // three non-zero pixels form one full edge is cleared to 0.
                    if ( lv_iArray[1][1] != 0 )
                    {
                        if ( lv_iArray[0][0] != 0 )
                        {

                            if ( lv_iArray[0][1] != 0 )
                            {
                                if  ( lv_iArray[0][2] != 0 )
                                {
                                    pm_pbtBinaryImg[y+1][x+1] = 0x00;
                                }
                            }
                            else if ( lv_iArray[1][0] != 0 &&  lv_iArray[2][0] != 0 )
                            {
                                pm_pbtBinaryImg[y+1][x+1] = 0x00;
                            }
                        }
                        else if ( lv_iArray[2][2] != 0 )
                        {
                            if ( lv_iArray[1][2] != 0 )
                            {
                                if ( lv_iArray[0][2] != 0 )
                                {
                                    pm_pbtBinaryImg[y+1][x+1] = 0x00;
                                }
                            }
                            else if ( lv_iArray[2][1] != 0 && lv_iArray[2][0] != 0 )
                            {
                                pm_pbtBinaryImg[y+1][x+1] = 0x00;
                            }
                        }
                    }
                }
                else if ( lv_iCount == 8 )
                {
                    // Eight zeros: an isolated non-zero centre is cleared.
                    if ( lv_iArray[1][1] != 0 )
                    {
                        pm_pbtBinaryImg[y+1][x+1] = 0x00;
                    }
                }
                else if ( lv_iCount == 1 )
                {
                    // One zero: a lone zero centre is set to 0xff.
                    if ( lv_iArray[1][1] == 0 )
                    {
                        pm_pbtBinaryImg[y+1][x+1] = (byte)0xff;
                    }
                }
            }
        }
    }
}
