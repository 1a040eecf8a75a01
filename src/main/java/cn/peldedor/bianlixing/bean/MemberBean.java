/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cn.peldedor.bianlixing.bean;

public class MemberBean {
}
