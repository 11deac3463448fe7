/*
 * Holds the shared state and generic machinery for model elements: parent and owner-document
 * links, a flat list of all children, user data, extension values, labels, source locations and
 * per-property modification flags. Properties and children are read and written by reflection on
 * the fields declared by the concrete subclass. A property "x" maps to a field "x" or, for
 * repeated children, to "xList" with matching get/set methods. setProperty, removeChild and the
 * list path of addChild offer each change to the owner document first, which can veto it, and
 * report it afterwards. The owner document is found lazily by walking up parent links and is then
 * cached.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.Location;
import com.callavel.design.model.MDocument;
import com.callavel.design.model.ModelUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class BaseMElement implements IMElement {
	String tagName;
	String ownerModelName;
	String ownerFile;
	IMElement parentMElement;
	/**
	 * Created on the first setUserData; getUserData and clearUserData treat null as empty.
	 * hasAttribute reads the "ownerElement" entry.
	 */
	Map<String, Object> userData = null;
	MDocument ownerDocument;
	/**
	 * Flat record of the children added through addChild, whether they are stored in a single
	 * field or in a list; resetPropModifyState, validate and findChildByProperty walk it.
	 */
	List<IMElement> allChild = new ArrayList<IMElement>();
	/**
	 * Maps a property name to its modified flag; setProperty and setPropModifyState set it and
	 * resetPropModifyState clears it recursively.
	 */
	Map<String, Boolean> propModifies = new HashMap<String, Boolean>();
	Location location = new Location();
	/**
	 * Per-property source positions, created on the first setPropertyLocation; getPropLocation
	 * falls back to location.
	 */
	Map<String, Location> propLocationMap;
	/**
	 * Names passed to setProperty; hasAttribute checks this set before falling back to the source
	 * XML element.
	 */
	Set<String> attributeSet = new HashSet<String>();

	// 扩展属性和扩展元素
	List<ExtInstance> extList = new ArrayList<ExtInstance>();

	public String getTagName() {
		return tagName;
	}

	public String getOwnerModelName() {
		// A null or empty own name defers to the owner document, so one must be reachable through
		// the parents at that point.
		if (ownerModelName != null && !ownerModelName.equals("")) {
			return ownerModelName;
		} else {
			return getOwnerMDocument().getOwnerModelName();
		}
	}

	public String getExtValue(String namespaceUri, String localName) {
		// Returns the first extension with that name and namespace, in insertion order; localName
		// and each stored namespace must be non-null.
		for (ExtInstance ext : extList) {
			if (localName.equals(ext.getName())
					&& ext.getNamespaceUri().equals(namespaceUri)) {
				return ext.getValue();
			}
		}
		return null;
	}

	/**
	 * Collects every match in insertion order and returns an empty list, not null, when none
	 * match.
	 */
	public List<String> getExtValues(String namespaceUri, String localName) {
		List<String> exts = new ArrayList<String>();
		for (ExtInstance ext : extList) {
			if (localName.equals(ext.getName())
					&& ext.getNamespaceUri().equals(namespaceUri)) {
				exts.add(ext.getValue());
			}
		}
		return exts;
	}

	public void addExt(String namespaceUri, String localName, String value,
			boolean isAttr) {
		extList.add(new ExtInstance(namespaceUri, localName, value, isAttr));
	}

	public void setOwnerModelName(String ownerModelName) {
		this.ownerModelName = ownerModelName;
	}

	public String getOwnerFile() {
		// Caches the document's file name on the first successful lookup; while no document is
		// reachable it stays null and is retried on the next call.
		if (ownerFile == null && getOwnerMDocument() != null) {
			ownerFile = getOwnerMDocument().getFileName();
		}
		return ownerFile;
	}

	public void setUserData(String key, Object value) {
		if (userData == null) {
			userData = new HashMap<String, Object>();
		}
		userData.put(key, value);
	}

	public Object getUserData(String key) {
		if (userData != null) {
			return userData.get(key);
		}
		return null;
	}

	public void clearUserData() {
		if (userData != null) {
			userData.clear();

		}
	}

	/**
	 * Subclasses with labels override this; the base returns a fresh empty list, so the label
	 * lookups below return null here.
	 */
	public List<Label> getLabelList() {
		return new ArrayList<Label>();
	}

	public Label getLocalLabel() {
		List<Label> list = getLabelList();
		if (list.size() > 0) {
			// The default locale renders as language and country joined by an underscore, e.g.
			// "zh_CN" or "en_US"; a bare "zh" is widened to "zh_CN" so it can still match.
			String lang = Locale.getDefault().toString();
			if ("zh".equals(lang)) {
				lang = "zh_CN";
			}
			for (Label label : list) {
				if (lang.equals(label.getLang())) {
					return label;
				}
			}
		}
		return null;
	}

	public String getLocalLabelText() {
		Label label = getLocalLabel();
		if (label != null) {
			return label.getText();
		} else {
			// Empty text rather than null when no label matches, unlike getLabelTextByLang.
			return "";
		}
	}

	public Label getLabelByLang(String lang) {
		List<Label> list = getLabelList();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			// Compares against getLanguage, while getLocalLabel compares against getLang.
			if (lang.equals(list.get(i).getLanguage())) {
				return list.get(i);
			}
		}
		return null;
	}

	public String getLabelTextByLang(String lang) {
		Label label = getLabelByLang(lang);
		if (label != null) {
			return label.getText();
		} else {
			return null;
		}
	}

	/**
	 * Stores child either in a single-valued field named propName, through its setter, or, when no
	 * such field is declared, appends it to the list from get<PropName>List, creating and setting
	 * that list when the getter returns null. Example: adding a Label by class name gives propName
	 * "label"; Concept declares no "label" field, so the child goes into getLabelList. index is
	 * only passed on to afterAddChild, and the list append is always at the end.
	 */
	public void addChild(int index, String propName, IMElement child) {
		try {
			MDocument doc = getOwnerMDocument();

			// Only fields declared directly on the runtime class are seen, not inherited ones.
			Field f = getField(propName);

			if (f != null) {
				String mName = "set" + propName.substring(0, 1).toUpperCase()
						+ propName.substring(1);
				// The setter is looked up with the child's exact runtime class as its parameter
				// type; if none matches, the outer NoSuchMethodException handler ends the call
				// with nothing changed.
				Method method = getClass().getMethod(mName, child.getClass());
				// The subclass setters shown route through setProperty, which runs the document's
				// property-change hooks; this branch calls neither beforeAddChild nor
				// afterAddChild itself.
				method.invoke(this, child);
				child.setParentMElement(this);
				child.setOwnerMDocument(doc);
				allChild.add(child);
			} else {
				if (doc != null
						&& doc.beforeAddChild(this, propName, child) == false) {
					return;
				}
				propName += "List";
				// Only the parent link is set here; the child finds its owner document later, when
				// getOwnerMDocument walks up its parents.
				child.setParentMElement(this);
				String methodName = "get"
						+ propName.substring(0, 1).toUpperCase()
						+ propName.substring(1);
				Method method = null;
				try {
					method = getClass().getMethod(methodName);
					List<?> property = (List<?>) method.invoke(this);
					// A null list is replaced by a new one through set<PropName>List before the
					// child is appended.
					if (property == null) {
						property = new ArrayList<IMElement>();
						methodName = "set"
								+ propName.substring(0, 1).toUpperCase()
								+ propName.substring(1);
						method = getClass().getMethod(methodName, List.class);
						method.invoke(this, property);

					}
					((List<IMElement>) property).add(child);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// Also reached when no list getter exists, in which case the child is tracked only
				// in allChild and the document is still told of the addition.
				allChild.add(child);
				if (doc != null) {
					// propName now carries the "List" suffix, so the hook sees e.g. "labelList".
					doc.afterAddChild(this, propName, child, index);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			if (getOwnerFile() != null) {
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the simple class name unchanged; the two-argument removeChild lowercases its first
	 * letter.
	 */
	public void removeChild(IMElement child) {
		String name = child.getClass().getSimpleName();
		removeChild(name, child);
	}

	/**
	 * Derives the property from the simple class name with a lowercased first letter, e.g.
	 * HasRelation gives "hasRelation", which resolves to hasRelationList.
	 */
	public void addChild(IMElement child) {
		String name = child.getClass().getSimpleName();
		name = name.substring(0, 1).toLowerCase() + name.substring(1);
		addChild(name, child);
	}

	public void addChild(int index, IMElement child) {
		String name = child.getClass().getSimpleName();
		name = name.substring(0, 1).toLowerCase() + name.substring(1);
		addChild(index, name, child);
	}

	public void addChild(String propName, IMElement child) {
		addChild(-1, propName, child);
	}

	/**
	 * Asks the document first, then either nulls the single-valued field through its setter or
	 * removes the child from its list by position.
	 */
	public void removeChild(String propName, IMElement child) {
		try {
			propName = propName.substring(0, 1).toLowerCase()
					+ propName.substring(1);
			MDocument doc = getOwnerMDocument();
			if (doc != null
					&& doc.beforeRemoveChild(this, propName, child) == false) {
				return;
			}
			Field f = getField(propName);
			if (f != null) {
				String mName = "set" + propName.substring(0, 1).toUpperCase()
						+ propName.substring(1);
				Method method = getClass().getMethod(mName, child.getClass());
				// Clears the field by passing null to the setter; in this branch the child's
				// parent and document links stay set.
				method.invoke(this, new Object[] { null });
				allChild.remove(child);
				if (doc != null) {
					// The single-field case reports index -1 to the document.
					doc.afterRemoveChild(this, propName, child, -1);
				}
			} else {
				propName += "List";
				String methodName = "get"
						+ propName.substring(0, 1).toUpperCase()
						+ propName.substring(1);
				Method method = getClass().getMethod(methodName);
				List<?> property = (List<?>) method.invoke(this);
				if (property != null) {
					// The position is taken before removal so that afterRemoveChild receives where
					// the child was; a child not in the list leaves everything unchanged.
					int index = property.indexOf(child);
					if (index != -1) {
						property.remove(index);
						allChild.remove(child);
						if (doc != null) {
							doc.afterRemoveChild(this, propName, child, index);
						}
						// 移除的子元素不再挂在本元素和文档上
						child.setParentMElement(null);
						child.setOwnerMDocument(null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<IMElement> getAllChild() {
		return allChild;
	}

	/**
	 * value must be non-null, and the match uses equals against getProperty, so only a property
	 * holding an equal String matches; the first match in allChild order is returned.
	 */
	public IMElement findChildByProperty(String property, String value) {
		for (IMElement m : allChild) {
			if (value.equals(m.getProperty(property))) {
				return m;
			}
		}
		return null;
	}

	/**
	 * property and value are parallel arrays, and value needs at least as many entries; with empty
	 * arrays the first child matches.
	 */
	public IMElement findChildByProperty(String[] property, String[] value) {
		for (IMElement m : allChild) {
			boolean match = true;
			for (int i = 0; i < property.length; i++) {
				if (!value[i].equals(m.getProperty(property[i]))) {
					match = false;
				}
				if (match == false) {
					break;
				}
			}
			if (match == true) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Searches only getDeclaredFields of the runtime class, so a field inherited from a superclass
	 * is reported as absent.
	 */
	public Field getField(String propName) {
		Class<?> clazz = this.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			if (f.getName().equals(propName)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Writes the first declared field named propName or propName + "List"; e.g.
	 * setProperty("labelList", list) matches the labelList field directly, and without a match
	 * nothing is written.
	 */
	private void setFieldValue(String propName, Object value) {
		try {
			Class<?> clazz = this.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				if (f.getName().equals(propName)) {
					f.set(this, value);
					return;
				} else if (f.getName().equals(propName + "List")) {
					f.set(this, value);
					return;
				}
			}
			if (getOwnerFile() != null && propName.endsWith("List")) {
				propName = propName.substring(0, propName.length() - 4);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up the parents until one has a document and caches it; once cached, it is returned
	 * even after reparenting, which is why removeChild clears it on detached children.
	 */
	public MDocument getOwnerMDocument() {
		if (ownerDocument == null) {
			IMElement p = getParentMElement();
			while (p != null) {
				if (p.getOwnerMDocument() != null) {
					ownerDocument = p.getOwnerMDocument();
					break;
				}
				p = p.getParentMElement();
			}
		}
		return ownerDocument;
	}

	public void setOwnerMDocument(MDocument doc) {
		this.ownerDocument = doc;
	}

	public IMElement getParentMElement() {
		return parentMElement;
	}

	public void setParentMElement(IMElement e) {
		this.parentMElement = e;
	}

	/**
	 * Makes each declared field accessible and returns the first whose name is propName or
	 * propName + "List", so getProperty("label") on Concept yields labelList. It returns null for
	 * an absent field, for a null value and on any reflection error.
	 */
	public Object getProperty(String propName) {
		try {
			boolean match = false;
			Object result = null;

			Class<?> clazz = this.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				f.setAccessible(true);
				if (f.getName().equals(propName)) {
					match = true;
					result = f.get(this);
					break;
				} else if (f.getName().equals(propName + "List")) {
					match = true;
					result = f.get(this);
					break;
				}
			}
			if (match) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only when the document allows it is the field written, flagged as modified and recorded in
	 * attributeSet, followed by afterPropertyChanged. The value reaches the field by reflection,
	 * so the subclass setters that call this do not write the field themselves.
	 */
	public void setProperty(String propertyName, Object value) {
		try {
			MDocument doc = getOwnerMDocument();
			if (doc != null
					&& doc.beforePropertyChanged(this, propertyName, value) == false) {
				return;
			}
			setFieldValue(propertyName, value);
			propModifies.put(propertyName, true);
			attributeSet.add(propertyName);
			if (doc != null) {
				doc.afterPropertyChanged(this, propertyName, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flags of this element and, through allChild, of every descendant.
	 */
	public void resetPropModifyState() {
		propModifies.clear();
		for (IMElement m : allChild) {
			m.resetPropModifyState();
		}
	}

	public void setPropModifyState(String propName) {
		propModifies.put(propName, true);
	}

	public boolean getPropModifyState(String propName) {
		Boolean state = propModifies.get(propName);
		// Unset names count as unmodified.
		return state == null ? false : state;
	}

	/**
	 * Checks this element's annotated fields, then recurses into each child in allChild.
	 */
	public void validate() {
		CommonValidator.validateByAnnotation(this);
		for (IMElement m : allChild) {
			m.validate();
		}
	}

	public void setLocation(int line, int column) {
		this.location = new Location(line, column);
	}

	public void setPropertyLocation(String propName, int line, int column) {
		if (propLocationMap == null) {
			propLocationMap = new HashMap<String, Location>();
		}
		propLocationMap.put(propName, new Location(line, column));
	}

	public Location getLoaction() {
		return location;
	}

	/**
	 * Falls back to the element's own location when no position was recorded for the property.
	 */
	public Location getPropLocation(String propName) {
		Location l = null;
		if (propLocationMap != null) {
			l = propLocationMap.get(propName);
		}
		if (l == null) {
			l = location;
		}
		return l;
	}

	/**
	 * A property set through setProperty counts as present once its XML name, converted by
	 * ModelUtil.xmlNameToJavaName, is in attributeSet; otherwise the source element stored under
	 * "ownerElement" is asked, and it may be either a W3C DOM or a dom4j element.
	 */
	public boolean hasAttribute(String attName) {
		if (attributeSet
				.contains(ModelUtil.xmlNameToJavaName(attName, true))) {
			return true;
		} else {
			// 回退到原始XML元素上查询属性
			Object obj = getUserData("ownerElement");
			if (obj != null) {
				if (obj instanceof Element) {
					return ((Element) obj).hasAttribute(attName);
				} else if (obj instanceof org.dom4j.Element) {
					return ((org.dom4j.Element) obj).attribute(attName) != null;
				}
			}
		}
		return false;
	}

	/**
	 * True only for a field declared directly on the runtime class with exactly that name; unlike
	 * getProperty, no "List" suffix is tried.
	 */
	public boolean hasProperty(String propertyName) {
		try {
			Class<?> clazz = this.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				if (f.getName().equals(propertyName)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
