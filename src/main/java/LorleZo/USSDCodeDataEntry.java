package LorleZo;

// One segment: its mode and its bytes
public class USSDCodeDataEntry {
	public UESDMode mode;
	public USSDData data;

	public static class USSDData {
		public byte[] buf;
		public int len;
	}

	public USSDCodeDataEntry() {
		data = new USSDData();
	}
}
