/*
 * Pairs a symbology name string with an integer id, both set at construction.
 */
package com.caltetor.decodeconfigcommon;

final class SymbologyNameAndId {
	public  String strSymbologyName="";
	public  int symbologyId=0 ;
	public SymbologyNameAndId(String strSymName,int id){
		strSymbologyName=strSymName;
		symbologyId =id;
	}
}
