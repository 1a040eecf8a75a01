/*
 * A Serializable class with no fields, so every instance carries nothing.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class PackageListItem implements Serializable {
}
