package LorleZo;

// Segment modes of the SD code data
public enum UESDMode {
	SD_MODE_NULL, SD_MODE_NUM, SD_MODE_ALNUM, SD_MODE_BYTE, SD_MODE_KANJI, SD_MODE_HANZI, SD_MODE_TERMINATE
}
