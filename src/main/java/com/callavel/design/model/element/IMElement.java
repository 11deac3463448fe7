/*
 * Contract for model elements: property access by name, per-name user data, ext values keyed by
 * owner and name, ownership by model name and MDocument, a parent link with keyed, indexed and
 * plain child insertion and removal, per-property modification state, validation, and source
 * locations for the element and each property.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.Location;
import com.callavel.design.model.MDocument;

import java.util.List;

public interface IMElement {
	String getTagName();
	public void setProperty(String name, Object value);
	public Object getProperty(String name);
	public void setUserData(String name,Object value);
	public Object getUserData(String name);
	public void addExt(String owner,String name,String value,boolean replace);
	public String getExtValue(String owner,String name);
	public List<String> getExtValues(String owner,String name);
	
	public String getOwnerModelName() ;
	public void setOwnerModelName(String ownerModelName) ;
	public MDocument getOwnerMDocument() ;
	public void setOwnerMDocument(MDocument ownerMDocument) ;
	public void addChild(String key,IMElement ele);
	public void addChild(int index,String key,IMElement ele);
	public void addChild(IMElement ele);
	public void removeChild(IMElement ele);
	public void removeChild(String key,IMElement ele);
	public void resetPropModifyState();
	public void setPropModifyState(String name);
	public boolean getPropModifyState(String name);
	public IMElement getParentMElement() ;
	public void setParentMElement(IMElement parentMElement);
	
	public void validate();
	
//Json 明细位置定位	
	public void setLocation(int start,int length);
	/**
	 * Records the start and length of one named property, separate from the element's own
	 * location.
	 */
	public void setPropertyLocation(String propName, int start, int length);
	/**
	 * Callers must use the spelling getLoaction exactly as declared here.
	 */
	public Location getLoaction();
	public Location getPropLocation(String propName);
	
}
