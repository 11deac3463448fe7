/*
 * Models a key whose field and type attributes are parallel comma-separated lists. Validation
 * checks that both lists have the same number of entries and that each type entry is one of the
 * allowed type names, then validates the children.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

public class Key extends BaseMElement {

	@ValidateConfig(required = true)
	String field;
	@ValidateConfig(required = true)
	String type;

	public Key() {
		super();
		this.tagName = "key";
	}

	@Override
	public void validate() {
		// A missing field or type is reported by the annotation check, and the checks below, which
		// split both values, are then skipped.
		CommonValidator.validateByAnnotation(this);
		
		if (field != null && type != null) {
			String[] fieldValues = field.split(",");
			String[] typeValues = type.split(",");
			// Split positions pair up, so "id,code" with "Integer,String" gives two entries on
			// each side. A count mismatch is reported, but the type entries are still checked.
			if(fieldValues.length != typeValues.length){
				ModelProblemManager.addProblem(this, "type", "type 和 field 不匹配, 个数必须相同.",
						ModelProblem.ERROR);
			}
			
			// Each bad entry produces its own problem naming that entry.
			for (String one : typeValues) {
				if(!CommonValidator.enumValuesCheck("String,Integer,Boolean,Float,DateTime,Date,Time,Decimal", one)){
					ModelProblemManager.addProblem(this, "type", one+" 未在取值范围内("+"String,Integer,Boolean,Float,DateTime,Date,Time,Decimal"+")",
							ModelProblem.ERROR);		
				}
			}
		}
		
		for (IMElement ele : allChild) {
			ele.validate();
		}
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		setProperty("field", field);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		setProperty("type", type);
	}

}
