/*
 * Carries one operation record as six String fields with plain getters and setters. The fields
 * have no access modifier, so code in the same package can read and write them directly without
 * going through these accessors.
 */
package cn.peldedor.bianlixing.bean;

/**用户操作或任务操作记录表
 */

public class OpLog {
	// 操作类型
	String op_type;
	// 唯一ID
	String unique_id;
	// 用户ID
	String op_user_id;
	// 操作时间
	String op_time;
	// 操作描述
	String op_desc;
	// 任务的uuid
	String op_task_uuid;

	public String getOp_type() {
		return op_type;
	}

	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}

	public String getUnique_id() {
		return unique_id;
	}

	public void setUnique_id(String unique_id) {
		this.unique_id = unique_id;
	}

	public String getOp_user_id() {
		return op_user_id;
	}

	public void setOp_user_id(String op_user_id) {
		this.op_user_id = op_user_id;
	}

	public String getOp_time() {
		return op_time;
	}

	/**
	 * op_time is stored as a String, and nothing here parses it or checks its format.
	 */
	public void setOp_time(String op_time) {
		this.op_time = op_time;
	}

	public String getOp_desc() {
		return op_desc;
	}

	public void setOp_desc(String op_desc) {
		this.op_desc = op_desc;
	}

	public String getOp_task_uuid() {
		return op_task_uuid;
	}

	public void setOp_task_uuid(String op_task_uuid) {
		this.op_task_uuid = op_task_uuid;
	}
}
