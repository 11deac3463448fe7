/*
 * Container for the task-relation-value tag that keeps its TaskRelation items in insertion order.
 * Adding or removing by object acts on the list itself, and the getter returns that same list.
 */
package com.callavel.design.model.element;

import java.util.ArrayList;
import java.util.List;

public class TaskRelationValue extends BaseMElement {

	List<TaskRelation> taskRelationList = new ArrayList<TaskRelation>();

	public TaskRelationValue() {
		super();
		tagName = "task-relation-value";
	}

	public List<TaskRelation> getTaskRelationList() {
		return taskRelationList;
	}

	public void setTaskRelationList(List<TaskRelation> taskRelationList) {
		setProperty("taskRelationList", taskRelationList);
	}

	public void addTaskRelation(TaskRelation tr) {
		taskRelationList.add(tr);
	}

	public void removeTaskRelation(TaskRelation tr) {
		taskRelationList.remove(tr);
	}

	public void removeTaskRelation(String tr) {
		int size = taskRelationList.size();
		for (int i = 0; i < size; i++) {
		}
	}
}
