package com.calterex.btsmart;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * Handlers container for characteristic UUID
 *
 */
public class CharacteristicHandlersContainer {
	/**
	 * Handlers are keyed by service UUID, then by characteristic UUID, so the same characteristic
	 * UUID can map to different handlers under different services.
	 */
	private HashMap<UUID, HashMap<UUID, Handler>> mHandlers = new HashMap<UUID, HashMap<UUID, Handler>>();
	
	/**
	 * 
	 * @param serviceUUID Service containing the characteristic
	 * @param characteristicUUID The characteristic UUID to add the handler too
	 * @param handler The handler
	 */
	public void addHandler(UUID serviceUUID, UUID characteristicUUID, Handler handler) {
		
		HashMap<UUID, Handler> serviceHandlers = mHandlers.get(serviceUUID);
		if (serviceHandlers == null) {
			serviceHandlers = new HashMap<UUID, Handler>();
			mHandlers.put(serviceUUID, serviceHandlers);
		}
		
		// Only one handler is kept per service and characteristic pair, so adding again replaces
		// the earlier one.
		serviceHandlers.put(characteristicUUID, handler);
	}
	
	/**
	 * 
	 * @param serviceUUID Service containing the characteristic
	 * @param characteristicUUID The characteristic UUID to remove the handler from
	 */
	public void removeHandler(UUID serviceUUID, UUID characteristicUUID) {
		
		HashMap<UUID, Handler> characteristicHandler = mHandlers.get(serviceUUID);
		// Unknown services are ignored, and an emptied inner map is left in place.
		if (characteristicHandler != null) {
			characteristicHandler.remove(characteristicUUID);
		}
	}
	
	/** 
	 * 
	 * @param serviceUUID Service containing the characteristic
	 * @param characteristicUUID The characteristic UUID to get the handler for
	 * @return Requested handler, null if no handler found.
	 */
	public Handler getHandler(UUID serviceUUID, UUID characteristicUUID) {
		
		HashMap<UUID, Handler> characteristicHandlers = mHandlers.get(serviceUUID);
		
		// Returns null whether the service or the characteristic is unknown.
		return characteristicHandlers == null ? null : characteristicHandlers.get(characteristicUUID);
	}
}
