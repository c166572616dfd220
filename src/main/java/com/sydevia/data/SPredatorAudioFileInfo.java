package com.sydevia.data;

/**
 * A feeder voice-file operation, sent as a byte struct (G.ObjToBytes) with DevPredatorFileOperation:
 * the recording's date and time, the operation (1 add, 2 delete), its name and length in seconds.
 */
public class SPredatorAudioFileInfo {
	public int st_0_year;
	public int st_1_month;
	public int st_2_day;
	public int st_3_hour;
	public int st_4_minute;
	public int st_5_second;
	public int st_6_nOperationtype;
	public byte[] st_7_szFileName = new byte[64];
	public int st_8_audioLength;

	/** The recording time as "yyyyMMddHHmmss", used to name its local file. */
	public String getTime() {
		return String.format("%04d%02d%02d%02d%02d%02d", st_0_year, st_1_month, st_2_day, st_3_hour, st_4_minute, st_5_second);
	}
}
