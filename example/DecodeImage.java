/*
 * Converts the image file named by the first argument into an 8-bit grey buffer, passes it with
 * its width and height to the barcode controller, and prints the decoded text. It queries the same
 * controller instance for the four corners and the error level only after IdentifyJSBarcode
 * returns non-null text.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import LanreZa.UCIdentifyJSBarcodeMainCtrl;
import LanreZa.UCPoint;

// Reads the SD code in a PNG or JPEG image and prints its text, corners and error level
public class DecodeImage {
	public static void main(String[] args) throws Exception {
		PrintStream lv_ucOut = new PrintStream(System.out, true, "UTF-8");
		BufferedImage lv_ucImg = ImageIO.read(new File(args[0]));
		int lv_iWidth = lv_ucImg.getWidth();
		int lv_iHeight = lv_ucImg.getHeight();
		// 8-bit grey, row-major
		byte[] lv_pbtGray = new byte[lv_iWidth * lv_iHeight];
		for (int y = 0; y < lv_iHeight; y++) {
			for (int x = 0; x < lv_iWidth; x++) {
				int lv_iRGB = lv_ucImg.getRGB(x, y);
				// Weights red, green and blue by 299, 587 and 114 per thousand; pure red 255 gives
				// 255*299/1000 = 76.
				int lv_iGray = (((lv_iRGB >> 16) & 0xFF) * 299 + ((lv_iRGB >> 8) & 0xFF) * 587 + (lv_iRGB & 0xFF) * 114) / 1000;
				// Grey values above 127 are stored as negative bytes.
				lv_pbtGray[y * lv_iWidth + x] = (byte) lv_iGray;
			}
		}
		UCIdentifyJSBarcodeMainCtrl lv_ucCtrl = new UCIdentifyJSBarcodeMainCtrl();
		String lv_strText = lv_ucCtrl.IdentifyJSBarcode(lv_pbtGray, lv_iWidth, lv_iHeight);
		if (lv_strText == null) {
			lv_ucOut.println("no symbol found");
			return;
		}
		lv_ucOut.println(lv_strText);
		UCPoint[] lv_ptCorners = { lv_ucCtrl.GetLeftTopPos(), lv_ucCtrl.GetRightTopPos(), lv_ucCtrl.GetRightBottomPos(), lv_ucCtrl.GetLeftBottomPos() };
		String[] lv_strNames = { "left top", "right top", "right bottom", "left bottom" };
		for (int i = 0; i < 4; i++) {
			lv_ucOut.println(lv_strNames[i] + ": " + lv_ptCorners[i].v_iXPos + ", " + lv_ptCorners[i].v_iYPos);
		}
		lv_ucOut.println("error level: " + lv_ucCtrl.GetErrorLevel());
	}
}
