/*
 * Exercises UCIdentifyJSBarcodeMainCtrl on grey images drawn by UCSDCodeWriter: text from a clean
 * symbol, its error level and four corner positions, the three other quarter-turns, a symbol with
 * one version strip smudged, a rotated symbol cut by the image edge, and a blank image. The
 * remaining tests call helpers one at a time: combining two vertical lines, reading a version word
 * from a run-length strip, and the binarising and sharpening routines on a rendered symbol and on
 * small synthetic images. QUIET and MODULE fix the quiet zone and module size for Identify and for
 * the edge checks.
 */
package LanreZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import LorleZo.CRect;
import LorleZo.UCSDCodeWriter;
import SelreLin.UCGrayThreshold;
import SelreLin.UCSharp;
import SelreLin.UCZBinary;

class UCIdentifyJSBarcodeMainCtrlTest {
	private static final int QUIET = 12;
	private static final int MODULE = 4;

	/**
	 * The width must match the one Image produced, modules times MODULE plus a quiet zone on each
	 * side; the image is square, so it is passed as both width and height, e.g. version 3 (42
	 * modules) gives 42 * 4 + 24 = 192.
	 */
	private static String Identify(UCIdentifyJSBarcodeMainCtrl pm_ucCtrl, int[][] pm_piGrid, int pm_iTurns) {
		byte[] lv_pbtImg = UCSDCodeWriter.Image(pm_piGrid, QUIET, MODULE, pm_iTurns);
		int lv_iWidth = pm_piGrid.length * MODULE + 2 * QUIET;
		return pm_ucCtrl.IdentifyJSBarcode(lv_pbtImg, lv_iWidth, lv_iWidth);
	}

	/**
	 * Allows one pixel either way on each axis; the expected x comes first, then y.
	 */
	private static void AssertNear(int pm_iX, int pm_iY, UCPoint pm_ptPos) {
		assertEquals(pm_iX, pm_ptPos.v_iXPos, 1);
		assertEquals(pm_iY, pm_ptPos.v_iYPos, 1);
	}

	@Test
	void ReadsSymbolFromImage() {
		UCIdentifyJSBarcodeMainCtrl lv_ucCtrl = new UCIdentifyJSBarcodeMainCtrl();
		// Version 3, level 1, key 77, no flipped modules, with one alphanumeric and one Hanzi
		// segment.
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD CODE", "中文");
		assertEquals("SD CODE中文", Identify(lv_ucCtrl, lv_piGrid, 0));
		// The reported level is the one given to Grid.
		assertEquals(1, lv_ucCtrl.GetErrorLevel());
		// Last pixel of the symbol: 12 + 42 * 4 - 1 = 179, so the corners are expected near (12,
		// 12), (179, 12), (179, 179) and (12, 179).
		int lv_iEnd = QUIET + lv_piGrid.length * MODULE - 1;
		AssertNear(QUIET, QUIET, lv_ucCtrl.GetLeftTopPos());
		AssertNear(lv_iEnd, QUIET, lv_ucCtrl.GetRightTopPos());
		AssertNear(lv_iEnd, lv_iEnd, lv_ucCtrl.GetRightBottomPos());
		AssertNear(QUIET, lv_iEnd, lv_ucCtrl.GetLeftBottomPos());
	}

	@Test
	void ReadsOtherOrientations() {
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD CODE", "中文");
		// A fresh controller for each turn; the message names the turn count that failed.
		for (int lv_iTurns = 1; lv_iTurns < 4; lv_iTurns++) {
			assertEquals("SD CODE中文", Identify(new UCIdentifyJSBarcodeMainCtrl(), lv_piGrid, lv_iTurns), "turns " + lv_iTurns);
		}
	}

	@Test
	void ReadsVersionFromCleanStripWhenOneIsSmudged() {
		// Version 5 has n = 58, so the loop flips rows 53 down to 49 of column 1, five of that
		// strip's fifteen modules, while the other three strips stay intact.
		int[][] lv_piGrid = UCSDCodeWriter.Grid(5, 2, 99, 0, "SMUDGE");
		int n = lv_piGrid.length;
		for (int i = 0; i < 5; i++) {
			// column 1's strip, read bottom-up from row n - 5
			lv_piGrid[n - 5 - i][1] ^= 255;
		}
		assertEquals("SMUDGE", Identify(new UCIdentifyJSBarcodeMainCtrl(), lv_piGrid, 0));
	}

	@Test
	void TurnedSymbolWithACornerOffTheImageGivesNull() {
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD CODE", "中文");
		// Version 3 at 4 pixels a module is 168 pixels wide; turned 10 degrees it reaches about 84
		// * (cos 10° + sin 10°) ≈ 97 pixels from its centre, which sits at y = 105 - 20 = 85, so
		// its top lies about 12 pixels above the image.
		assertNull(new UCIdentifyJSBarcodeMainCtrl().IdentifyJSBarcode(UCSDCodeWriter.Image(lv_piGrid, 4, 210, 10, -20), 210, 210));
	}

	@Test
	void CombiningLinesExtendsBothEndsOnce() {
		// The shorter line gets y 5 to 10, six points, and the longer y 3 to 12, ten points;
		// combining must add 3, 4, 11 and 12 once each without doubling 5 to 10, giving 10 points
		// ending at 12.
		UCVLine lv_ucLine = new UCVLine(), lv_ucLonger = new UCVLine();
		for (int y = 3; y <= 12; y++) {
			UCPoint lv_ptPos = new UCPoint();
			lv_ptPos.v_iYPos = y;
			lv_ucLonger.AddPoint(lv_ptPos);
			if (y >= 5 && y <= 10) {
				lv_ucLine.AddPoint(lv_ptPos.Clone());
			}
		}
		lv_ucLine.CombVLine(lv_ucLonger);
		assertEquals(10, lv_ucLine.GetPointCount());
		assertEquals(12, lv_ucLine.GetEndPoint().v_iYPos);
	}

	@Test
	void ReadsRunLengthVersionBackwards() {
		// version 1's word 0x5125, least significant bit first, between four runs on each side; two pixels a bit, W and 0 white
		String lv_strRuns = "BWBW" + new StringBuilder(Integer.toBinaryString(0x5125)).reverse() + "WBWB";
		// One pixel wide, each character two rows tall; the end point is one row past the image.
		boolean[][] lv_pbImg = new boolean[lv_strRuns.length() * 2][1];
		for (int y = 0; y < lv_pbImg.length; y++) {
			lv_pbImg[y][0] = "W0".indexOf(lv_strRuns.charAt(y / 2)) >= 0;
		}
		UCPoint lv_ptEnd = new UCPoint();
		lv_ptEnd.v_iYPos = lv_pbImg.length;
		assertEquals(1, UCRunLenCode.SetRunLenCodeByStartEndPoint_V(lv_pbImg, new UCPoint(), lv_ptEnd));
		assertEquals(0, UCRunLenCode.GetMinDefCount());
	}

	@Test
	void BlankImageGivesNull() {
		// Uniform grey at the light level Image uses for background, with no dark pixel anywhere.
		byte[] lv_pbtImg = new byte[200 * 200];
		Arrays.fill(lv_pbtImg, (byte) 230);
		assertNull(new UCIdentifyJSBarcodeMainCtrl().IdentifyJSBarcode(lv_pbtImg, 200, 200));
	}

	@Test
	void ImageHelpersSeparateDarkFromLight() {
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD");
		int lv_iWidth = lv_piGrid.length * MODULE + 2 * QUIET;
		byte[][] lv_pbtImg = new byte[lv_iWidth][lv_iWidth];
		UCConvertImg.Convert8BitsImgToByteArray(UCSDCodeWriter.Image(lv_piGrid, QUIET, MODULE, 0), lv_iWidth, lv_iWidth, lv_pbtImg);
		UCGrayThreshold lv_ucThreshold = new UCGrayThreshold();
		lv_ucThreshold.SetGrayImg(lv_pbtImg);
		lv_ucThreshold.SetThresholdScale(1.0);
		byte[][] lv_pbtSharp = UCSharp.LaplaceSharp(lv_pbtImg);
		// BinaryImg changes the array it is given, so it works on Clone2D's result while the other
		// helpers read lv_pbtImg.
		byte[][] lv_pbtBinary = UCGrayThreshold.Clone2D(lv_pbtImg);
		UCBinary.BinaryImg(lv_pbtBinary);
		for (byte[][] lv_pbtOut : new byte[][][] { lv_pbtBinary, lv_ucThreshold.getThreshold(), UCZBinary.GetBinarizer(lv_pbtImg, 0.95), lv_pbtSharp }) {
			// the pixels on both sides of the edge between module (0, 0), black, and (0, 1), white
			int lv_iEdge = QUIET + MODULE;
			assertEquals(0, lv_pbtOut[QUIET + MODULE / 2][lv_iEdge - 1] & 0xFF);
			assertEquals(0xFF, lv_pbtOut[QUIET + MODULE / 2][lv_iEdge] & 0xFF);
		}
	}

	@Test
	void ScaledThresholdAndRegionSharpening() {
		// dark left half, light right half with one mid-grey column: above half the local mean, so light
		int[][] lv_piStep = new int[32][64];
		byte[][] lv_pbtStep = new byte[32][64];
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 64; x++) {
				lv_piStep[y][x] = x == 50 ? 130 : x < 32 ? 40 : 200;
				lv_pbtStep[y][x] = (byte) lv_piStep[y][x];
			}
		}
		// Both the int[][] and the byte[][] overloads are checked at the grey column, row 16.
		assertEquals(0xFF, UCZBinary.GetBinarizer(lv_piStep, 0.5)[16][50]);
		assertEquals(0xFF, UCZBinary.GetBinarizer(lv_pbtStep, 0.5)[16][50] & 0xFF);
		// only the pixels inside the rectangle are sharpened
		int[][] lv_piImg = new int[8][8];
		for (int[] lv_piRow : lv_piImg) {
			Arrays.fill(lv_piRow, 100);
		}
		lv_piImg[2][2] = lv_piImg[5][5] = 200;
		// Of the two equal peaks only (2, 2) lies in the rectangle: it must reach 255 while (5, 5)
		// stays at 200.
		UCSharp.LaplaceSharp(lv_piImg, new CRect(0, 0, 4, 4));
		assertEquals(255, lv_piImg[2][2]);
		assertEquals(200, lv_piImg[5][5]);
	}
}
