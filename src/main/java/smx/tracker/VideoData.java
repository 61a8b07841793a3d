/*
 * Carries one video record from the tracker: a timestamp, raw byte and char data, a type flag, a
 * size and an index. The package-private constructor sets them once and getters read them.
 */
package smx.tracker;

public class VideoData {
	private double timestamp;
	private byte[] data;
	private char[] charData;
	private int dataType;
	/**
	 * These are the values meant for dataType. The constructor does not check its argument against
	 * them.
	 */
	public static int VIDEO_TYPE = 0;
	public static int TARGET_TYPE = 1;
	long index;
	long size;
	
	/**
	   * Constructor.
	   */
	VideoData(double timestamp,
			  byte[] data,
			  char[] charData,
			  int dataType,
			  long size, 
			  long index) {
		this.timestamp=timestamp;
		this.data=data;
		this.charData = charData;
		this.dataType=dataType;
		this.size = size;
		this.index=index;
	}
	
	public byte[] getData() {
		return data;
	}
	public char[] getCharData() {
		return charData;
	}
	
	public int getDataType() {
		return dataType;
	}
	public long getSize() {
		return size;
	}
	

	
}
