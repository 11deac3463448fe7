/*
 * Collects the string constants shared by the model layer: file names and extensions, directory
 * names, element and attribute keywords, data-type names and comma-separated lists of allowed
 * values. As interface fields they are all implicitly public, static and final, and a class
 * implementing the interface can use them unqualified. Several constants repeat another's value
 * under a second name, so comparing against either gives the same result. Some value lists end
 * with "/i" appended directly to their last item.
 */
package com.callavel.design.model;

public interface ModelConstant {
	
	/**
	 * Three flow modes separated by commas with no spaces, so a plain split on "," yields the
	 * items unchanged.
	 */
	public final static String PROCESS_BACKRULE_THEN_FLOWMODE_VALUES = "flowToFront,flowToFrontOrAgain,flowToAgain";
	
	/**
	 * A camel-case key string, unlike the hyphenated element keywords below.
	 */
	public final static String OWNER_ELEMENT_KEY = "ownerElement";

	/**
	 * ModelProblemManager wraps this in slashes as "/BIZ/" and matches it case-insensitively to
	 * cut a problem's file path down to the part starting at this directory.
	 */
	public final static String BIZ_DIR_NAME = "BIZ";
	
	public final static String DATA_DIR_NAME = "data";

	/**
	 * Same value as MAPPING_FILE_EXTEND_NAME, so the two names are interchangeable.
	 */
	public final static String MAPPING_FILE_SUFFIX = "mapping.m";

	/**
	 * Declares four constants in one statement; DISCRIMINALTOR holds the same value as
	 * DISCRIMINATOR further down, and TASK_RELATION is camel-case, unlike TASK_RELATION_VALUE.
	 */
	public final static String OWNER = "owner", TASK_RELATION = "taskRelation", DISCRIMINALTOR = "discriminator", FIELD_MAPPING = "fieldMapping";
	
	/**
	 * Same package as the element classes imported by ModelInfomation, such as Concept, Store and
	 * Mapping, so appending "." and a simple class name gives a fully qualified name.
	 */
	public final static String ELEMENT_PACKAGE = "com.callavel.design.model.element";

	public final static String MODEL_CFG_FILE = "model.config.xml";

	/**
	 * The standard JNDI prefix of a Java EE component's environment naming context; a resource
	 * name appended to it forms a name inside that context.
	 */
	public final static String JNDI_PREFIX = "java:comp/env/";
	
	/**
	 * Every *_FILE_EXTEND_NAME value below, such as "ontology.m", also ends with ".m", so a suffix
	 * test for ".m" matches those files too.
	 */
	public final static String MODEL_FILE_EXTEND_NAME_M = ".m"; 
	/**
	 * ".me" does not end with ".m", so a test for ".m" alone does not match files with this
	 * extension.
	 */
	public final static String MODEL_FILE_EXTEND_NAME_ME = ".me";

	public final static String MODEL_FILE_EXTEND_NAME_EXT = ".ext.xml";

	/**
	 * Paired with USE below; ModelCfg keeps a separate list for each of these two kinds of link.
	 */
	public final static String INCLUDE = "include";
	
	public final static String USE = "use";

	public final static String ALIAS = "alias";
	
	/**
	 * The three table kinds; together their values make up MAPPING_TABLE_TYPE_VALUES, and each has
	 * a display label among the *_DES constants with the same prefix.
	 */
	public final static String RELATION_TABLE = "relation-table";
	public final static String FRIEND_TABLE = "friend-table";
	public final static String OWNER_TABLE = "owner-table";
	
	/**
	 * Display labels, matched to the three table kinds above by name prefix.
	 */
	public final static String RELATION_TABLE_DES = "关系表";
	public final static String FRIEND_TABLE_DES = "扩展表";
	public final static String OWNER_TABLE_DES = "主表";
	
	/**
	 * All six file-name suffixes end in ".m", and five of them begin with a word that is also a
	 * keyword here, for example "process.m" and PROCESS; "ontology" has no keyword constant.
	 */
	public final static String ONTOLOGY_FILE_EXTEND_NAME = "ontology.m";

	public final static String MAPPING_FILE_EXTEND_NAME = "mapping.m";

	public final static String ACTION_FILE_EXTEND_NAME = "action.m";

	public final static String PROCEDURE_FILE_EXTEND_NAME = "procedure.m";

	public final static String PROCESS_FILE_EXTEND_NAME = "process.m";

	public final static String FN_FILE_EXTEND_NAME = "fn.m";

	public final static String CONFIG = "config";

	public final static String STORE = "store";

	public final static String TRANSFER_RULE = "transfer-rule";

	public final static String TREE = "tree";

	public final static String CONCEPT = "concept";

	public final static String RELATION = "relation";

	public final static String LABEL = "label";

	public final static String KEY_RELATION = "key-relation";

	public final static String HAS_RELATION = "has-relation";

	public final static String MAPPING = "mapping";

	public final static String LISTENER = "listener";

	public final static String ACTION = "action";

	public final static String PERMISSION = "permission";

	/**
	 * PROCESS_HASACTION_ACCESSPERMISSION_VALUES below holds the values of PUBLIC and PROTECTED but
	 * not this one.
	 */
	public final static String PRIVATE = "private";

	public final static String PUBLIC = "public";

	public final static String PROTECTED = "protected";

	public final static String PROCESS = "process";

	public final static String FN = "fn";

	public final static String TOKEN = "token";

	public final static String HAS_ACTION = "has-action";

	public final static String START_RULE = "start-rule";

	/**
	 * Hyphenated "task-relation-value", distinct from the camel-case TASK_RELATION declared above.
	 */
	public final static String TASK_RELATION_VALUE = "task-relation-value";

	public final static String NOTICE_RULE = "notice-rule";

	public final static String OCCASION = "occasion";

	public final static String EXECUTOR_RANGE = "executor-range";

	public final static String KIND = "kind";

	public final static String PLACE = "place";

	public final static String HAS_TOKEN = "has-token";

	public final static String STATIC_ACTIVITY = "static-activity";

	public final static String BUSINESS_ACTIVITY = "business-activity";

	public final static String INPUT = "input";

	public final static String OUTPUT = "output";

	public final static String AUTO_ACTION = "auto-action";

	public final static String EXECUTE_RULE = "execute-rule";

	public final static String ADVANCE_RULE = "advance-rule";

	public final static String BACK_RULE = "back-rule";

	public final static String TO = "to";

	public final static String FORWARD_RULE = "forward-rule";

	public final static String CONDITION_ACTIVITY = "condition-activity";

	public final static String IF_ELSE_ACTIVITY = "if-else-activity";

	public final static String FALSE_OUTPUT = "false-output";

	public final static String TRUE_OUTPUT = "true-output";

	public final static String AUTO_ACTIVITY = "auto-activity";

	public final static String AND_ACTIVITY = "and-activity";

	public final static String OPTIONAL = "optional";

	public final static String FORK_RULE = "fork-rule";

	public final static String JOIN_RULE = "join-rule";

	public final static String ARC = "arc";

	public final static String PROCEDURE = "procedure";

	public final static String BEFORE = "before";

	public final static String AFTER = "after";

	public final static String PARAMETER = "parameter";

	public final static String TABLE = "table";

	public final static String KEY = "key";

	public final static String INDEX = "index";

	public final static String XOR_ACTIVITY = "xor-activity";

	/**
	 * Same value as DISCRIMINALTOR, declared above.
	 */
	public final static String DISCRIMINATOR = "discriminator";

	public final static String DATA_SOURCE = "data-source";

	public final static String ITEM = "item";

	public final static String RETURN_TYPE = "return-type";

	public final static String START = "start";

	public final static String END = "end";

	public final static String ACCESS_PERMISSION = "access-permission";

	public final static String JAVA_CODE = "java-code";

	public final static String LOCAL_NAME = "local-name";

	public final static String RANGE_EXPR = "range-expr";

	public final static String CONDITION = "condition";

	public final static String BACK_RANGE = "back-range";

	public final static String DATA_MODEL = "data-model";

	public final static String TASK_ASSIGN_MODE = "task-assign-mode";

	public final static String DATA_TYPE = "data-type";

	public final static String DEFAULT_EXPR = "default-expr";

	public final static String NAME = "name";

	public final static String HANDLER = "handler";

	public final static String VALUE = "value";

	public final static String ACTIVITY = "activity";

	public final static String TYPE = "type";

	/**
	 * The constant is named LANG, but its value is the full word "language".
	 */
	public final static String LANG = "language";

	public final static String UNIT = "unit";

	public final static String FROM = "from";

	public final static String ON = "on";

	public final static String FORK_ACTIVITY = "fork-activity";

	public final static String WHEN_TO_UNIT = "when-to-unit";

	public final static String INVERSE_OF = "inverse-of";

	public final static String TEXT = "text";

	public final static String DEFAULT_VALUE_EXPR = "default-value-expr";

	/**
	 * LISTENER_EVENT_VALUES lists exactly the values of BEFORE and AFTER.
	 */
	public final static String EVENT = "event";

	public final static String FIELD = "field";

	/**
	 * JOIN_MODE_VALUES holds "join,preempt" with "/i" appended to the last item.
	 */
	public final static String JOIN_MODE = "join-mode";

	public final static String DISPLAY_RELATION = "display-relation";

	public final static String WHOLE_PART = "whole-part";

	public final static String PATH_RELATION = "path-relation";

	/**
	 * The value keeps the spelling "seperator", so any match must use this exact string.
	 */
	public final static String PATH_SEPERATOR = "path-seperator";

	public final static String CONNECTION = "connection";

	public final static String SELECT = "select";

	public final static String KSQL = "ksql";

	/**
	 * Camel-case "orderBy", unlike the hyphenated keywords around it.
	 */
	public final static String ORDER_BY = "orderBy";

	public final static String JOIN = "join";

	/**
	 * Contains a space, joining two words that are each also a constant here, OPTIONAL and JOIN.
	 */
	public final static String OPTIONAL_JOIN = "optional join";

	public final static String AS = "as";

	public final static String AGGREGATE = "aggregate";

	// dataType
	public final static String DT_STRING = "String";

	/**
	 * KEY_TYPE_VALUES is built from exactly eight DT_* values, String through Decimal, leaving out
	 * Blob, Text, List, Map, Object and Table.
	 */
	public final static String DT_INTEGER = "Integer";

	public final static String DT_BOOLEAN = "Boolean";

	public final static String DT_FLOAT = "Float";

	public final static String DT_DATETIME = "DateTime";

	public final static String DT_DATE = "Date";

	public final static String DT_TIME = "Time";

	/**
	 * Blob and Text appear in RELATION_DATATYPE_VALUES but in none of the key, action or
	 * extended-attribute type lists.
	 */
	public final static String DT_BLOB = "Blob";

	public final static String DT_DECIMAL = "Decimal";

	public final static String DT_TEXT = "Text";

	/**
	 * List and Map appear in both the action and the extended-attribute type lists; Object and
	 * Table appear only in the action list.
	 */
	public final static String DT_LIST = "List";

	/**
	 * Long, Double and Xml, which those lists also allow, have no DT_* constant of their own.
	 */
	public final static String DT_MAP = "Map";

	public final static String DT_OBJECT = "Object";

	public final static String DT_TABLE = "Table";

	/**
	 * Holds the values of OWNER_TABLE, FRIEND_TABLE and RELATION_TABLE in that order,
	 * comma-separated with no spaces.
	 */
	public final static String MAPPING_TABLE_TYPE_VALUES = "owner-table,friend-table,relation-table";

	// process kind values
	public final static String PROCESS_KIND_VALUES = "," + "SYSTEM"  +"/i";

	// process rule values
	public final static String PROCESS_RULE_TASKASSIGNMODE_VALUSE = "together,singleness";

	// process executor range kind values
	public final static String PROCESS_EXECUTORRANGE_KIND_VALUES = "DPT,POS,PSM";

	// process backrule values
	public final static String PROCESS_BACKRULE_BACKRANGE_VALUES = "all,prev-activity,specified,start,prev-task";

	// process action values
	public final static String PROCESS_HASACTION_ACCESSPERMISSION_VALUES = "public,protected";

	// key type values
	public final static String KEY_TYPE_VALUES = "String,Integer,Boolean,Float,DateTime,Date,Time,Decimal";

	// relation DataType values
	public final static String RELATION_DATATYPE_VALUES = "String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text";

	// action DataType values
	public final static String ACTION_DATATYPE_VALUES = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table";

	// extattr DataType values
	public final static String EXTATTR_DATATYPE_VALUES = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Xml";

	/**
	 * Element keywords that mostly match constants above, for example "business-activity" and
	 * BUSINESS_ACTIVITY; "template" has no constant of its own.
	 */
	public final static String EXTABLE_ELEMENTS = "concept,relation,mapping,store,process,template,business-activity,auto-activity,if-else-activity,and-activity,place,static-activity,advance-rule,back-rule,execute-rule,fork-rule,join-rule,notice-rule,start-rule,transfer-rule, action,listener,procedure,config,fn";

	// notice occasion values
	public final static String NOTICE_OCCASION_VALUES = "abortProcess,finishProcess,advanceProcess,backProcess";
	
	// event
	public final static String LISTENER_EVENT_VALUES = "before,after";
	
	// whole part values
	public final static String WHOLE_PART_VALUES = "composition,aggregation";
	
	// language values
	public final static String LANGUAGE_VALUES = "zh_CN,zh_TW,zh_HK,en_HK,en_US,en_GB,en_WW,en_CA,en_AU,en_IE,en_FI,fi_FI,en_DK,da_DK,en_IL,he_IL,en_ZA,en_IN,en_NO,en_SG,en_NZ,en_ID,en_PH,en_TH,en_MY,en_XA,ko_KR,ja_JP,nl_NL,nl_BE,pt_PT,pt_BR,fr_FR,fr_LU,fr_CH,fr_BE,fr_CA,es_LA,es_ES,es_AR,es_US,es_MX,es_CO,es_PR,de_DE,de_AT,de_CH,ru_RU,it_IT,el_GR,no_NO,hu_HU,tr_TR,cs_CZ,sl_SL,pl_PL,sv_SE,es_CL" +"/i";

	// mapping join-mode values
	public final static String JOIN_MODE_VALUES = "join,preempt" +"/i";

	/* ref type	*/
	public final static String REF_CONCEPT_TYPE = "CONCEPT";	//概念类型   如：IBS.BS.Outcome
	public final static String REF_RELATION_TYPE = "RELATION";//关系类型   
	public final static String REF_ACTION_TYPE = "ACTION";	//业务逻辑元素类型
	public final static String REF_PROCEDURE_TYPE = "PROCEDURE";	//存储过程元素类型
	/**
	 * The upper-case "ACTIVITY" and "TOKEN" differ from the lower-case ACTIVITY and TOKEN
	 * keywords, so an exact comparison keeps the two apart.
	 */
	public final static String REF_PROCESS_ACTIVITY_TYPE = "ACTIVITY";//流程下的节点类型         
	public final static String REF_PROCESS_TOKEN_TYPE = "TOKEN";//流程下的待办类型         
	public final static String REF_MODEL_PATH = "MODEL-PATH";	//模型的路径  如：/civil-alloc/BS
	/**
	 * Lower-case and equal to UNIT, whereas the other REF_* values are upper-case.
	 */
	public final static String REF_PROCESS_UNIT_TYPE = "unit";				//流程/任务类型
}
