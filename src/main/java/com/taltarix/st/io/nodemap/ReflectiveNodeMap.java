package com.taltarix.st.io.nodemap;

import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;

/**
 * Maps IDs to nodes by calling getNodeID, getNode and putID on the model through reflection, so
 * any model that declares those public methods can be used.
 */
class ReflectiveNodeMap implements NodeMap {

	java.lang.reflect.Method lastMethod = null;
	java.lang.reflect.Method putMethod = null;
	java.lang.reflect.Method getNodeMethod = null;
	java.lang.reflect.Method getNodeIDMethod = null;
	TreeDataModel model = null;
	
	// looks the method up on the model, remembers it in lastMethod and calls it;
	// returns null if the model lacks the method (lastMethod is then null) or the call fails
	private Object invokeByName(String methodName, Object[] parms,
		Class[] parmClasses) {
		
		Object invokeRet = null;
		lastMethod = null;
		try {
			lastMethod = model.getClass().getMethod(methodName, parmClasses);
			invokeRet = lastMethod.invoke(model, parms);
		} catch(NoSuchMethodException nsme) {
			// ignored, result stays null
		} catch(java.lang.reflect.InvocationTargetException ite) {
			// ignored, result stays null
		} catch(IllegalAccessException iae) {
			// ignored, result stays null
		}
		
		return invokeRet;
	}
	
	public boolean contains(TreeDataNode node) {
		// A null ID counts as absent, including when the model call fails.
		boolean ret = (getNodeID(node) != null);
		return ret;
	}

	public String getNodeID(TreeDataNode node) {
		String ret = null;
		// After the first successful lookup the cached Method is invoked directly, without another
		// search by name.
		if(getNodeIDMethod != null) {
			try {
				// A non-String result throws ClassCastException; only invocation and access
				// failures are swallowed.
				ret = (String) getNodeIDMethod.invoke(model, new Object[] {node});
			} catch(java.lang.reflect.InvocationTargetException ite) {
				// ignored, result stays null
			} catch(IllegalAccessException iae) {
				// ignored, result stays null
			}
		} else {
			ret = (String) invokeByName("getNodeID", new Object[] {node},
				new Class[] {
					TreeDataNode.class});
			getNodeIDMethod = lastMethod;
		}
		
		return ret;
	}

	public TreeDataNode getNode(String id) {
		TreeDataNode ret = null;
		if(getNodeMethod != null) {
			try {
				ret = (TreeDataNode) getNodeMethod.invoke(model, new Object[] {id});
			} catch(java.lang.reflect.InvocationTargetException ite) {
				// ignored, result stays null
			} catch(IllegalAccessException iae) {
				// ignored, result stays null
			}
		} else {
			ret = (TreeDataNode) invokeByName("getNode", new Object[] {id},
				new Class[] {
					String.class}
			);
			getNodeMethod = lastMethod;
		}
		
		return ret;
	}

	public void put(String id, TreeDataNode node) {
		if(putMethod != null) {
			try {
				// The model's putID takes the node first and the ID second, the reverse of this
				// method's parameters.
				putMethod.invoke(model, new Object[] {node, id});
			} catch(java.lang.reflect.InvocationTargetException ite) {
				// ignored
			} catch(IllegalAccessException iae) {
				// ignored
			}
		} else {
			invokeByName(
				"putID",
				new Object[] {node, id},
				new Class[] {
					TreeDataNode.class,
					String.class});
			putMethod = lastMethod;
		}
	}

	public ReflectiveNodeMap(TreeDataModel model) {
		super();
		this.model = model;
	}


}
