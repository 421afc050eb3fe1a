/*
 * Wraps a single int, set in the constructor and publicly mutable.
 */
package com.caltetor.decodeconfigcommon;

final class SymbologyProperty {
	public SymbologyProperty(int iproperty){
		IntProperty = iproperty;
	}
	public  int IntProperty;
}
