/*
 * Declares no fields or methods; its instances carry nothing.
 */
package cn.peldedor.bianlixing.bean;

public class TestBean2 {
}
