/*
 * Pairs a ProblemRecord with a status string.
 */
package cn.peldedor.bianlixing.bean;

public class UscProblemRecord {
	/**
	 * Stays null until setUscProblemRecord is called, so the getter can return null.
	 */
	private ProblemRecord uscProblemRecord ;
	private String status;

	public ProblemRecord getUscProblemRecord() {
		return uscProblemRecord;
	}

	public void setUscProblemRecord(ProblemRecord uscProblemRecord) {
		this.uscProblemRecord = uscProblemRecord;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
