/*
 * Model element tagged "item" that maps a relation identifier onto one or more storage fields with
 * an optional field type. Its validate method runs the annotation checks, then adds
 * cross-reference problems: a missing type when the relation's data type is not a basic type, and
 * a relation absent from the concept named by a Mapping two levels up. It then checks each
 * comma-separated field for duplicates and validates every child.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.Model;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

// 关系映射
public class FieldMapping extends BaseMElement {

	@ValidateConfig(required = true,unique="true/error")
	String relation; // 关系标识.

	@ValidateConfig(required = true,uniqueSameType="true")
	String field; // 映射到此字段

	@ValidateConfig(values = "String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text")
	String type; // 字段类型

	public FieldMapping() {
		super();
		this.tagName = "item";
	}
	
	public void validate() {
		CommonValidator.validateByAnnotation(this);// 基础属性验证

		if (relation != null && !"".equals(relation.trim())) {
			Model model = CommonValidator.getModel(null, this);
			Relation r = model.findRelation(this.relation);
			// Example: a relation whose data type is "Customer" is not in the basic list, so with
			// no type set an ERROR is added on "type"; a data type of "String" passes without one.
			if (this.type == null
					&& r != null
					&& !CommonValidator
							.enumValuesCheck(
									"String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text",
									r.getDataType()))
				ModelProblemManager.addProblem(this, "type",
						"type属性是必须的(当 Relation 是 Concept 类型时)",
						ModelProblem.ERROR);
			
			// 验证指向的概念中是否存在此关系
			IMElement parent = this.getParentMElement();

			if (parent != null) {
				IMElement grandParent = parent.getParentMElement();

				// Only a Mapping grandparent triggers the concept check; any other grandparent, or
				// none, skips it.
				if (grandParent instanceof Mapping) {
					String concept = ((Mapping) grandParent).getConcept();
					if (concept != null && !"".equals(concept.trim())) {
						Concept co = model.findConcept(concept);
						// A concept name that does not resolve is reported on the mapping itself.
						HasRelation hasRelation = co != null ? co.getHasRelation(relation) : null;
						if (co != null && hasRelation == null) {
							ModelProblemManager.addProblem(this, "relation", "关系标识 “"
									+ this.relation + "” 在对应的概念 “"+concept+"” 中找不到",
									ModelProblem.ERROR);
						}
					}
				}
			}
		}
		if (field != null && !"".equals(field.trim())) {
			// A field value such as "a,b" is split and each part is checked on its own; parts are
			// not trimmed, so "a, b" checks " b".
			String[] _fields = field.split(",");
			for (String _field : _fields) {
				CommonValidator.validateDuplicateAttr(null, this, "field",_field, false, false, true, false);//uniqueSameType="true"
			}
		}
		// 验证孩子节点
		for (IMElement child : allChild) {
			child.validate();
		}
	}
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		setProperty("relation", relation);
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
