package LanreZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import LorleZo.UCSDCodeWriter;
import SelreLin.UCGrayThreshold;
import SelreLin.UCSharp;
import SelreLin.UCZBinary;

class UCIdentifyJSBarcodeMainCtrlTest {
	private static final int QUIET = 12;
	private static final int MODULE = 4;

	private static String Identify(UCIdentifyJSBarcodeMainCtrl pm_ucCtrl, int[][] pm_piGrid, int pm_iTurns) {
		byte[] lv_pbtImg = UCSDCodeWriter.Image(pm_piGrid, QUIET, MODULE, pm_iTurns);
		int lv_iWidth = pm_piGrid.length * MODULE + 2 * QUIET;
		return pm_ucCtrl.IdentifyJSBarcode(lv_pbtImg, lv_iWidth, lv_iWidth);
	}

	private static void AssertNear(int pm_iX, int pm_iY, UCPoint pm_ptPos) {
		assertEquals(pm_iX, pm_ptPos.v_iXPos, 1);
		assertEquals(pm_iY, pm_ptPos.v_iYPos, 1);
	}

	@Test
	void ReadsSymbolFromImage() {
		UCIdentifyJSBarcodeMainCtrl lv_ucCtrl = new UCIdentifyJSBarcodeMainCtrl();
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD CODE", "中文");
		assertEquals("SD CODE中文", Identify(lv_ucCtrl, lv_piGrid, 0));
		assertEquals(1, lv_ucCtrl.GetErrorLevel());
		int lv_iEnd = QUIET + lv_piGrid.length * MODULE - 1;
		AssertNear(QUIET, QUIET, lv_ucCtrl.GetLeftTopPos());
		AssertNear(lv_iEnd, QUIET, lv_ucCtrl.GetRightTopPos());
		AssertNear(lv_iEnd, lv_iEnd, lv_ucCtrl.GetRightBottomPos());
		AssertNear(QUIET, lv_iEnd, lv_ucCtrl.GetLeftBottomPos());
	}

	@Test
	void ReadsOtherOrientations() {
		int[][] lv_piGrid = UCSDCodeWriter.Grid(3, 1, 77, 0, "SD CODE", "中文");
		for (int lv_iTurns = 1; lv_iTurns < 4; lv_iTurns++) {
			assertEquals("SD CODE中文", Identify(new UCIdentifyJSBarcodeMainCtrl(), lv_piGrid, lv_iTurns), "turns " + lv_iTurns);
		}
	}

	@Test
	void ReadsVersionFromCleanStripWhenOneIsSmudged() {
		int[][] lv_piGrid = UCSDCodeWriter.Grid(5, 2, 99, 0, "SMUDGE");
		int n = lv_piGrid.length;
		for (int i = 0; i < 5; i++) {
			// column 1's strip, read bottom-up from row n - 5
			lv_piGrid[n - 5 - i][1] ^= 255;
		}
		assertEquals("SMUDGE", Identify(new UCIdentifyJSBarcodeMainCtrl(), lv_piGrid, 0));
	}

	@Test
	void BlankImageGivesNull() {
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
		byte[][] lv_pbtBinary = UCGrayThreshold.Clone2D(lv_pbtImg);
		UCBinary.BinaryImg(lv_pbtBinary);
		for (byte[][] lv_pbtOut : new byte[][][] { lv_pbtBinary, lv_ucThreshold.getThreshold(), UCZBinary.GetBinarizer(lv_pbtImg, 0.95), lv_pbtSharp }) {
			// the pixels on both sides of the edge between module (0, 0), black, and (0, 1), white
			int lv_iEdge = QUIET + MODULE;
			assertEquals(0, lv_pbtOut[QUIET + MODULE / 2][lv_iEdge - 1] & 0xFF);
			assertEquals(0xFF, lv_pbtOut[QUIET + MODULE / 2][lv_iEdge] & 0xFF);
		}
	}
}
