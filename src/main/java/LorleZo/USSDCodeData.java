package LorleZo;

// The segments of one symbol's text
public class USSDCodeData {
	public int version;
	public int nentries;
	public int centries;
	public USSDCodeDataEntry[] entries = new USSDCodeDataEntry[0];

	// returns the number of bytes of all entries
	public static int GetDataSize(USSDCodeData pm_usCodeData) {
		int lv_iSize = 0;
		for (int lv_iIndex = 0; lv_iIndex < pm_usCodeData.nentries; lv_iIndex++) {
			lv_iSize += pm_usCodeData.entries[lv_iIndex].data.len;
		}
		return lv_iSize;
	}
}
