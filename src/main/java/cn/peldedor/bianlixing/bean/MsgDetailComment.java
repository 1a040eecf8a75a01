/*
 * An empty class with no members; every instance holds nothing.
 */
package cn.peldedor.bianlixing.bean;

public class MsgDetailComment {
}
