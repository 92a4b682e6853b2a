/*
 * Builds one hex-encoded TCP frame that carries a random check code, in three nested layers. Data
 * holds the local time of day, the timeout, the code length and a UUID code. ApplicationData adds
 * the check tag, the direction, the command id and the data length. The frame adds the flag, the
 * serial index and the message length. newInstance fills all three layers through packageTcpData.
 * Each toHexString puts its fields as fixed-width hex ahead of its child layer's hex, and each
 * length field is that child hex's length halved.
 */
package com.welvetra.safedog.domain.rdp.tcp;

import com.base.commons.cryptography.Hex;

import java.util.Calendar;
import java.util.UUID;

/**
 * tcp报文数据协议类
 * @ClassName: TcpDataFrame
 * 
 */
public class TcpDataFrame {
	/**包含校验信息*/
	public static final int CONFLAG = 0;
	/**序号*/
	public static final int SERIAL_INDEX = 1;
	/**sc2sd*/
	public static final int SC2SD = 80;
	/**sd2sc*/
	public static final int SD2SC = 85;
	/**校验信息*/
	public static final String CHECK = "SAFEDOG#";
	/**cmdId 随机口令*/
	public static final int CMDID_RANDOM = 33;
	/**呼吸时间超时*/
	public static final int TIME_OUT_SECOND = 120;
	/**
	 * Each field is written as hex of a fixed width: conFlag and serialIndex as 4 digits (2
	 * bytes), msgLen as 8 digits (4 bytes).
	 */
	private int conFlag;
	private int serialIndex;
	private long msgLen;
	private ApplicationData applicationData;
	
	public static TcpDataFrame newInstance(){
		TcpDataFrame tcpDataFrame = new TcpDataFrame();
		return tcpDataFrame.packageTcpData();
	}
	
	public TcpDataFrame() {
	}
	
	public TcpDataFrame(int conFlag, int serialIndex, long msgLen, ApplicationData applicationData) {
		this.conFlag = conFlag;
		this.serialIndex = serialIndex;
		this.msgLen = msgLen;
		this.applicationData = applicationData;
	}
	
	/**
	 * 
	 * 转换成hex 字符串
	 * @Title: toHexString
	 * @return
	 */
	public String toHexString() {
		StringBuilder builder = new StringBuilder();
		// %04x pads to 4 digits, so conFlag 0 becomes "0000" and serialIndex 1 becomes "0001"; a
		// value over 0xffff would print more digits and shift every later field.
		builder.append(String.format("%04x", conFlag));
		builder.append(String.format("%04x", serialIndex));
		builder.append(String.format("%08x", msgLen));
		builder.append(applicationData.toHexString());
		// Each toHexString call prints to stdout, so computing the length fields below prints the
		// inner layers too.
		System.out.println("TcpDataFrame.toString() = " + builder.toString());
		return builder.toString();
	}

	/**
	 * 封装tcp报文协议数据
	 * @Title: packageTcpData
	 * @return tcp报文数据
	 */
	private TcpDataFrame packageTcpData() {
		Calendar calendar = Calendar.getInstance();
		// The result is seconds since local midnight, so 13:05:07 gives 13*3600 + 5*60 + 7 =
		// 47107.
		long localTimeSecond = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
				+ calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
		// A UUID string is 36 ASCII characters, so codeLen is 36.
		String checkCode = UUID.randomUUID().toString();
		Data data = new Data(localTimeSecond, TIME_OUT_SECOND, checkCode.getBytes().length, checkCode);
		ApplicationData appData = new ApplicationData(
				CHECK, 
				SC2SD, 
				CMDID_RANDOM, 
				data.toHexString().getBytes().length / 2, 
				data);
		// The ApplicationData hex is 16 (tag) + 4 + 4 + 8 + 92 = 124 digits, so msgLen is 62; the
		// full frame is 140 hex digits.
		TcpDataFrame tcpDataFrame = new TcpDataFrame(CONFLAG, SERIAL_INDEX, appData.toHexString().getBytes().length / 2, appData);
		return tcpDataFrame;
	}

	/**
	 * @Title: main
	 */
	public static void main(String[] args) {
		TcpDataFrame tcpDataFrame = TcpDataFrame.newInstance();
		// packageTcpData builds a new frame with a fresh time and UUID, so s does not come from
		// the instance newInstance returned.
		String s = tcpDataFrame.packageTcpData().toHexString();
		System.out.println("s.length() = " + s.length());
		System.out.println("s.getBytes().length = " + s.getBytes().length);
		// The hex is decoded back to raw bytes and printed as text, which shows the tag and UUID
		// as readable characters.
		byte[] bytes = Hex.decodeHex(s.toCharArray());
		System.out.println("new String(bytes) = " + new String(bytes));
		String s1 = "53414645444f4723005500610000000c000000000000000000014105";
		// A fixed sample frame is decoded and printed the same way.
		byte[] bytes1 = Hex.decodeHex(s1.toCharArray());
		System.out.println("new String(bytes1) = " + new String(bytes1));
	}

	/**
	 * tcp报文协议数据
	 * @ClassName: ApplicationData
	 * 
	 */
	public class ApplicationData {
		/*校验名*/
		private String check;
		private int srId;
		private int cmdId;
		private long datLen;
		private Data data;
		/**
		 * @param check
		 * @param srId
		 * @param cmdId
		 * @param datLen
		 * @param data
		 */
		public ApplicationData(String check, int srId, int cmdId, long datLen, Data data) {
			this.check = check;
			this.srId = srId;
			this.cmdId = cmdId;
			this.datLen = datLen;
			this.data = data;
		}

		/**
		 * 
		 * 转换成hex 字符串
		 * @Title: toHexString
		 * @return
		 */
		public String toHexString() {
			StringBuilder builder = new StringBuilder();
			// The tag's bytes are hex-encoded, so the 8-character CHECK string becomes 16 hex
			// digits.
			builder.append(Hex.encodeHexStr(check.getBytes()));
			builder.append(String.format("%04x", srId));
			builder.append(String.format("%04x", cmdId));
			builder.append(String.format("%08x", datLen));
			builder.append(data.toHexString());
			System.out.println("ApplicationData.toString() = " + builder.toString());
			return builder.toString();
		}
	}

	/**
	 * tcp报文协议数据
	 * @ClassName: Data
	 * 
	 */
	public class Data {
		/*客户端本地时（如8：00点表示为28800）*/
		private long localTime;
		/*以秒为单位*/
		private long timeout;
		/*随机码长度*/
		private long codeLen;
		/*随机码*/
		private String checkCode;
		/**
		 * @param localTime
		 * @param timeout
		 * @param codeLen
		 * @param checkCode
		 */
		public Data(long localTime, long timeout, long codeLen, String checkCode) {
			this.localTime = localTime;
			this.timeout = timeout;
			this.codeLen = codeLen;
			this.checkCode = checkCode;
		}
		/**
		 * 
		 * 转换成hex 字符串
		 * @Title: toHexString
		 * @return
		 */
		public String toHexString() {
			StringBuilder builder = new StringBuilder();
			builder.append(String.format("%08x", localTime));
			builder.append(String.format("%08x", timeout));
			builder.append(String.format("%04x", codeLen));
			// The code's bytes are hex-encoded, so the 36-character UUID becomes 72 hex digits.
			builder.append(Hex.encodeHexStr(checkCode.getBytes()));
			System.out.println("data.toString() = " + builder.toString());
			return builder.toString();
		}
	}
}
