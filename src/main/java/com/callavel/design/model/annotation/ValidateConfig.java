package com.callavel.design.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型属性配置信息，用于验证功能
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ValidateConfig {
	/**
	 * 是否为必须项
	 * @return
	 */
	boolean required() default false;
	
	/**
	 * 属性是否允许为空字符串
	 * @return
	 */
	boolean allowEmpty() default false;
	
	/**
	 * 是否为name的rule
	 * @return
	 */
	boolean isName() default false;
	
	/**
	 * 取值范围,如：1,2,3,4或a,b,c
	 * @return
	 */
	String values() default "";
	
	/**
	 * 是否需要在同类标签中值唯一
	 * @return
	 */
	String uniqueSameType() default "";
	
	/**
	 * 是否需要在此标签中值唯一
	 * @return
	 */
	String unique() default "";
	
	/**
	 * 引用类型,如引用Concept的relation, 设置为relation
	 * @return
	 */
	String refType() default "";
	
	/**
	 * 是否不为为空
	 * @return
	 */
	boolean notNull() default false;  
	
	/**
	 * 属性值是否为表达式
	 * @return
	 */
	boolean isExpr() default false;  
}
