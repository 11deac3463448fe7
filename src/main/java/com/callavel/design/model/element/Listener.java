/*
 * Models a listener that ties an action reference and a before or after event to a handler
 * procedure, with action and event declared together for same-type uniqueness checking. Validation
 * runs the annotation checks and then validates every child, whatever the check returns.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.annotation.ValidateConfig;

@ValidateConfig(uniqueSameType = "action,event")
public class Listener extends BaseMElement {

	@ValidateConfig(required = true, refType = "ACTION")
	String action;
	@ValidateConfig(required = true, values = "before,after")
	String event;
	@ValidateConfig(required = true, refType = "PROCEDURE")
	String handler;

	public Listener() {
		super();
		this.tagName = "listener";
	}

	@Override
	public void validate() {
		if (CommonValidator.validateByAnnotation(this)) {

		}
		for (IMElement ele : allChild) {
			ele.validate();
		}
	}

	/**
	 * Assigns the three fields directly and, unlike the no-argument constructor, does not set
	 * tagName.
	 */
	public Listener(String action, String event, String handler) {
		super();
		this.action = action;
		this.event = event;
		this.handler = handler;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		setProperty("action", action);
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		setProperty("event", event);
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		setProperty("handler", handler);
	}

}
