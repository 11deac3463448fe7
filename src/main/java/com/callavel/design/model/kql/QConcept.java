/*
 * Holds one concept from a query's from clause: its name, possibly with an [n] suffix, its alias,
 * the plain concept name in define, a data type starting as Object, and the columns selected from
 * it.
 */
package com.callavel.design.model.kql;

import java.util.ArrayList;
import java.util.List;

public class QConcept {
    private String name;
    private String define;
    private String alias;
    private String dataType = "Object";
    List<QRelation> qRelationList = new ArrayList<QRelation>();

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		alias = alias != null ? alias.trim() : alias;
		this.alias = alias;
	}

	
	/**
	 * Trims name and a non-null alias but not localName, links the new column back to this concept
	 * and returns it so callers can set its flags.
	 */
	public QRelation addQRelation(String name, String alias, String localName)
    {
		name = name.trim();
		alias = alias != null ? alias.trim() : alias;
		QRelation qr = new QRelation();
		qr.setAlias(alias);
		qr.setName(name);
		qr.setQConcept(this);
		qr.setLocalName(localName);
    	qRelationList.add(qr);
    	return qr;
    }

    public List<QRelation> getQRelationList() {
        return qRelationList;
    }
    public void setQRelationList(List<QRelation> qRelationList) {
        this.qRelationList = qRelationList;
    }
	
    public String getDataType() {
        return dataType;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDefine() {
        return define;
    }

    public void setDefine(String define) {
        this.define = define;
    }
}
