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

	/**
	 * The names of the parameters the service method takes: the one value the action passes, as
	 * its Context gives it (3 = the instance id, 5 = the ids of the selected rows, else the record).
	 */
	public static String[] getServiceParamList(DAOCompositeAction compositeAction) {
		int context = compositeAction.Context;
		// Example: Context 3 gives {"instanceId"}. Any Context other than 3 or 5 gives
		// {"instanceData"}.
		return new String[] { (context == 3) ? "instanceId" : (context == 5) ? "instanceIds" : "instanceData" };
	}

	/** Every composite action, server or local, answers a DAOOpResult. */
	public static String getServiceReturnType(DAOCompositeAction compositeAction) {
		return "DAOOpResult";
	}
}
