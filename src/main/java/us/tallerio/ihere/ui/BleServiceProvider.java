/*
 * Lets a component expose its BleService to callers that only know this interface.
 */
package us.tallerio.ihere.ui;

import ble.client.core.BleService;

public interface BleServiceProvider {

    BleService getService();
}
