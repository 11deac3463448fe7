/*
 * Describes how a concept mapping is laid out in one table: its name, table type, optional
 * discriminator and key, field mappings, indexes and store type. validate runs the annotation
 * checks and then the per-type rules: names must be unique except for friend tables, non-owner
 * tables have exactly one column, and friend and relation tables have no discriminator. It also
 * warns when several owner-table mappings share a table without a discriminator.
 * buildNewFieldMappings copies this table's field mappings and fills in missing types from the
 * parent Mapping's concept. It can also add one mapping for each concept relation that is not yet
 * mapped.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.Location;
import com.callavel.design.model.MDocument;
import com.callavel.design.model.Model;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.ModelUtil;
import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table extends BaseMElement {
	
	@ValidateConfig(required=true, isName=true, uniqueSameType="true")
	String name;
	
	@ValidateConfig(required=true, values="owner-table,friend-table,relation-table")
	String type;
	
	Discriminator discriminator;
	
	Key key;
	
	List<FieldMapping> fieldMappingList = new ArrayList<FieldMapping>();
	
	List<Index> indexList = new ArrayList<Index>();
	
	String storeType;
	
	@Override
	public void validate(){
		CommonValidator.validateByAnnotation(this);
		if(!("friend-table".equals(type))){//friend-table允许重名
			CommonValidator.uniqueCheck(null, this, "name", false, true, false);
		}

		if (!"owner-table".equals(type) && fieldMappingList.size() != 1) {//非owner表，只能有一个列
			// The problem is attached to the second field mapping when there are too many and to
			// the table itself when there are none. For example, a relation-table with three
			// mappings flags fieldMappingList.get(1).
			ModelProblemManager.addProblem(fieldMappingList.size() > 1 ? fieldMappingList.get(1) : this, type
					+ "类型映射只能有一个列！", ModelProblem.ERROR);
		}
		//同一个表不能被多个owner-table映射
		if (this.name != null && !"".equals(this.name.trim())
				&& "owner-table".equals(this.type)
				&& this.discriminator == null) {
			// Only a named owner table without a discriminator gets here. ownerFile and loc
			// identify this table so that the scan below can skip it.
			String ownerFile = this.getOwnerFile();
			Location loc = this.getLoaction();
			Model model;
			try {
				model = CommonValidator.getModel(null, this);
				// Collects the mappings of every document in this model and of each included
				// model.
				List<Mapping> allMappings = new ArrayList<Mapping>();
				Map<String, MDocument> mdocMap = model.getMDocMap();
				for (Map.Entry<String, MDocument> entry : mdocMap.entrySet()) {
					allMappings.addAll(entry.getValue().getMappingList());
				}
				List<Model> modelList = model.getIncludeList();
				for (Model m : modelList) {
					allMappings.addAll(m.getMappingList());
				}
				for (Mapping mapping : allMappings) {
					Table t = mapping.getTableByTable(this.name);
					if (t != null) {
						String oFile = t.getOwnerFile();
						Location oLoca = t.getLoaction();
						// A match at the same file, line and column is this table itself, and a
						// match that is not an owner-table is allowed. The first other owner-table
						// found adds one warning and ends the scan.
						if ((oFile.equals(ownerFile)
								&& loc.getLineNum() == oLoca.getLineNum()
								&& loc.getColNum() == oLoca.getColNum())
								|| !"owner-table".equals(t.getType()))
							continue;
						ModelProblemManager.addProblem(this, "有多个概念映射到了同一个表，应该设置鉴别列.",
								ModelProblem.WARNING);
						break;
					}
				}
			} catch (Exception e) {
				// Any failure while resolving the model or the mappings is printed, and the
				// remaining checks still run.
				e.printStackTrace();
			}
		}
		//friend-table和relation-table不能有discriminator
		if("friend-table".equals(type) || "relation-table".equals(type)){
			if(discriminator!=null){
				ModelProblemManager.addProblem(this.discriminator, "friend-table和relation-table不能有鉴别列。", ModelProblem.ERROR);
			}
		}
		for(IMElement ele:allChild){
			ele.validate();
		}
	}
	
	public Table() {
		super();
		tagName="table";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		setProperty("type", type);
	}

	public Discriminator getDiscriminator() {
		return discriminator;
	}

	public void setDiscriminator(Discriminator discriminator) {
		setProperty("discriminator", discriminator);
	}

	public void setKeyList(List<Key> keyList) {
		setProperty("keyList", keyList);
	}
	
	/**
	 * Returns the first field mapping whose relation equals relName, or null; a null relName
	 * throws NullPointerException.
	 */
	public FieldMapping getFieldMappingByRelation(String relName){
		for(FieldMapping fm: fieldMappingList){
			if(relName.equals(fm.getRelation())){
				return fm;
			}
		}
		return null;
	}
	/**
	 * The same first-match lookup, keyed on the column name.
	 */
	public FieldMapping getFieldMappingByField(String fieldName){
		for(FieldMapping fm: fieldMappingList){
			if(fieldName.equals(fm.getField())){
				return fm;
			}
		}
		return null;
	}
	public Index getIndexMappingByName(String indexName){
		for(Index in: indexList){
			if(indexName.equals(in.getName())){
				return in;
			}
		}
		return null;
	}	
	public List<FieldMapping> getFieldMappingList() {
		return fieldMappingList;
	}
	/**
	 * With created false, the result holds only fresh copies of the existing field mappings, each
	 * parented to this table. With created true, it also appends one mapping for each concept
	 * relation not yet covered, using the relation name as the field. The parent element is cast
	 * to Mapping.
	 */
	public List<FieldMapping> buildNewFieldMappings(boolean created) {
		List<FieldMapping> result = new ArrayList<FieldMapping>();
		
		Mapping mapping = (Mapping)getParentMElement();
		Concept concept = mapping.getOwnerMDocument().getOwnerModel().findConcept(mapping.getConcept());
		Set<String> finishedRelationList = new HashSet<String>();
		
		for(FieldMapping fieldMapping: fieldMappingList){
			FieldMapping newFieldMapping = new FieldMapping();
			newFieldMapping.setField(fieldMapping.getField());
			newFieldMapping.setRelation(fieldMapping.getRelation());
			String datatype = fieldMapping.getType();
			// An empty declared type falls back to the data type that RelationAdapter reports for
			// the concept's relation. A type that is still not a base type becomes String, for
			// example when the relation's data type names a concept.
			if((datatype==null||datatype.trim().equals("")) && concept!=null){
				HasRelation hasRelation = concept.getHasRelation(fieldMapping.getRelation());
				if(hasRelation!=null){
					datatype = hasRelation.getRelationAdapter().getDataType();
				}
			}
			if(ModelUtil.isBaseType(datatype))
				newFieldMapping.setType(datatype);
			else
				newFieldMapping.setType("String");//默认为String类型
			newFieldMapping.setOwnerMDocument(fieldMapping.getOwnerMDocument());
			newFieldMapping.setParentMElement(this);
			result.add(newFieldMapping);
			// Records the relation so that the second pass does not add a second mapping for it.
			finishedRelationList.add(fieldMapping.getRelation());
		}
		
		if(created==false){
			return result;
		}

		if(concept!=null){
			List<HasRelation> relationList = concept.getHasRelationList();
			for(HasRelation relation: relationList){
				if(!finishedRelationList.contains(relation.getRelation())){
					FieldMapping fieldMapping = new FieldMapping();
					fieldMapping.setField(relation.getRelation());
					fieldMapping.setRelation(relation.getRelation());
					fieldMapping.setParentMElement(this);
					String datatype = relation.getRelationAdapter().getDataType();;
					if(ModelUtil.isBaseType(datatype))
						fieldMapping.setType(datatype);
					else
						fieldMapping.setType("String");//默认为String类型
					fieldMapping.setOwnerMDocument(mapping.getOwnerMDocument());
					result.add(fieldMapping);
				}
			}
		}
		
		return result;

	}
	public void setFieldMappingList(List<FieldMapping> fieldMappingList) {
		setProperty("fieldMappingList", fieldMappingList);
	}
	
	public void addFieldMapping(FieldMapping fieldMapping) {
		fieldMappingList.add(fieldMapping);
	}

	public void removeFieldMapping(FieldMapping fieldMapping) {
		fieldMappingList.remove(fieldMapping);
	}
	/**
	 * Removes only the first mapping with that field name.
	 */
	public void removeFielMappingByField(String fieldName) {
		int size = fieldMappingList.size();
		for (int i = 0; i < size; i++) {
			if (fieldName.equals(fieldMappingList.get(i).getField())) {
				fieldMappingList.remove(i);
				return;
			}
		}
	}
	
	public Key getKey() {
		return key;
	}
	
	public void setKey(Key key) {
		setProperty("key", key);
	}

	public List<Index> getIndexList() {
		return indexList;
	}

	public void setIndexList(List<Index> indexList) {
		setProperty("indexList", indexList);
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		setProperty("storeType", storeType);
	}
}
