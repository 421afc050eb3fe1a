/*
 * Public mutable holder pairing an integer property id with a checked flag.
 */
package com.caltetor.decodeconfigcommon;

public class SymbologyCommonProperty{
	public  int PropertyId;
	public  boolean checked;
}
