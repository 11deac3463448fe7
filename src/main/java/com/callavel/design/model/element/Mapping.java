/*
 * Maps a concept onto tables, one of which may be typed owner-table. Lookups scan the table list
 * in order and act on the first match. Validation records where each relation is stored as
 * table.field and reports relations mapped twice. It requires a key on the owner table when the
 * concept declares no keys, and forbids any relation, mapped or defaulted, from landing on the
 * owner table's discriminator column.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Mapping extends BaseMElement {
	@ValidateConfig(required = true, refType = "CONCEPT", uniqueSameType = "true/excludeUse")
	String concept;

	List<Table> tableList = new ArrayList<Table>();

	public Mapping() {
		super();
		this.tagName = "mapping";
	}

	/**
	 * Falls back to String when there is no owner table, no key, or a key type containing a colon.
	 * A type such as "Integer" is returned as is, and a null or empty key type is returned
	 * unchanged.
	 */
	public String getKeyDataType() {
		Table ownTable = getOwnerTable();
		if (null == ownTable) {
			return "String";
		}

		Key key = ownTable.getKey();
		if (null == key) {
			return "String";
		}
		String keyType = key.getType();
		if (keyType != null && !keyType.equals("") && keyType.contains(":")) {
			return "String";
		} else {
			return keyType;
		}
	}

	public String getConcept() {
		return concept;
	}

	public void setConcept(String code) {
		setProperty("concept", code);
	}

	public List<Table> getTableList() {
		return tableList;
	}

	public void setTableList(List<Table> tableList) {
		setProperty("tableList", tableList);
	}

	public void addTable(Table table) {
		this.tableList.add(table);
	}

	public void removeTable(Table table) {
		this.tableList.remove(table);
	}

	/**
	 * Removes only the first table with that name. A null name throws if the list is not empty.
	 */
	public void removeTableByTable(String table) {
		for (int i = 0, n = this.tableList.size(); i < n; i++) {
			if (table.equals(this.tableList.get(i).getName())) {
				this.tableList.remove(i);
				return;
			}
		}
	}

	public Table getTableByTable(String table) {
		for (int i = 0, n = this.tableList.size(); i < n; i++) {
			if (table.equals(this.tableList.get(i).getName())) {
				return this.tableList.get(i);
			}
		}
		return null;
	}

	public Table getOwnerTable() {
		for (int i = 0, n = this.tableList.size(); i < n; i++) {
			if ("owner-table".equals(this.tableList.get(i).getType())) {
				return this.tableList.get(i);
			}
		}
		return null;
	}

	@Override
	public void validate() {
		CommonValidator.validateByAnnotation(this);
		// Maps each relation name to the table.field of the column it is stored in.
		Map<String, String> relations = new HashMap<String, String>();
		Concept concept = getOwnerMDocument().getOwnerModel().findConcept(getConcept());
		Table ownerTable = null;
		String discriminatorField = null;
		String ownerTableName = null;
		for (Table t : this.tableList) {
			String tableName = t.name;
			// Tables without a name are skipped entirely, so their field mappings and owner status
			// are ignored.
			if (tableName == null || "".equals(tableName)) {
				continue;
			}
			if ("owner-table".equals(t.type)) {
				ownerTableName = tableName;
				// If several named tables are owner tables, the last one wins.
				ownerTable = t;
				if(t.discriminator != null)
				discriminatorField = t.discriminator.field;
			}
			for (FieldMapping f : t.fieldMappingList) {
				if (relations.containsKey(f.relation)) {
					ModelProblemManager.addProblem(f, "relation", "relation不能重复映射！", ModelProblem.ERROR);
				}
				// Mappings without a field are not recorded, so a later mapping of the same
				// relation is not flagged as a repeat.
				if (f.field != null)
					relations.put(f.relation, tableName + "." + f.field);
			}
		}
		// A key is required on the owner table only when the concept declares no keys. An unknown
		// concept is reported by the annotation check, and a mapping without owner table is skipped.
		if (concept != null && (concept.keys == null || "".equals(concept.keys)) && ownerTable != null && ownerTable.key == null) {			
			ModelProblemManager.addProblem(ownerTable, "key", "Table中缺少key！", ModelProblem.ERROR);
		}
		// discriminator字段不能映射其他关系字段
		if (discriminatorField != null && concept != null) {
			String discriminator = ownerTableName + "." + discriminatorField;
			List<HasRelation> hasRelationList = concept.hasRelationList;
			// 获取所有未映射的关系字段名称
			for (HasRelation hasRelation : hasRelationList) {
				// Unmapped relations are assumed to sit in an owner-table column of the same name.
				// With owner table T, discriminator field kind and an unmapped relation kind, the
				// entry becomes T.kind and is reported below.
				if (!relations.containsKey(hasRelation.relation)) {
					relations.put(hasRelation.relation, ownerTableName + "." + hasRelation.relation);
				}
			}
			// 判断discriminator值是否相同
			Iterator<String> iterator = relations.values().iterator();
			while (iterator.hasNext()) {
				String value = iterator.next();
				if (discriminator.equals(value)) {
					ModelProblemManager.addProblem(ownerTable.discriminator, "discriminator",
							"不能有其他关系映射到discriminator字段上。", ModelProblem.ERROR);
				}
			}
		}

		for (IMElement ele : allChild) {
			ele.validate();
		}
	}
}
