/*
 * Declares the one calendar sync the device performs from instance data.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Device calendar manager (ADDEventManager).
 */
public interface IDevEventManager {
	void syncCalendar(DAOInstanceData logonToMobileResponse);
}
