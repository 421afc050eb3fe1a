/*
 * Package-private holder of an int property id and a boolean checked flag.
 */
package com.caltetor.decodeconfigcommon;

final class SymbologyPropertyStatus {
	public  int PropertyId;
	public  boolean checked;
}
