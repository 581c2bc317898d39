package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;

/**
 * Describes the server call behind a composite action: service method name, parameter list and
 * return type.
 */
public class ServiceHelper {
	public static String getServiceName(DAOAction action) {
		return action.MethodName;
	}

	public static String[] getServiceParamList(DAOCompositeAction compositeAction) {
		// TODO phase 2: the parameter names the action's service method takes
		return null;
	}

	public static String getServiceReturnType(DAOCompositeAction compositeAction) {
		// TODO phase 2: the return type name of the action's service / local method
		return null;
	}
}
