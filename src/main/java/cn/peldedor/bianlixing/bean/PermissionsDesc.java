/*
 * Pairs a title with content text as two public fields that have no accessors.
 */
package cn.peldedor.bianlixing.bean;

public class PermissionsDesc {
	public String title;
	public String content;
}
