/*
 * Records a read entry for a phone number: a read count, plus the read time kept twice. The time
 * is stored both as the openDate string and as the timeStamp long, and nothing here keeps the two
 * in step.
 */
package cn.peldedor.bianlixing.bean;

public class TaskInfo {
	// 手机号
	String userPhone;
	// 阅读的时间
	String openDate;
	// 阅读次数
	int readNum;
	// 阅读的时间戳
	long timeStamp;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
