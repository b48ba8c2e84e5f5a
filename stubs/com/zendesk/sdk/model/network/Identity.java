// Stand-in for a Zendesk user identity (com.zendesk.sdk.model.network.Identity).
package com.zendesk.sdk.model.network;

public interface Identity {
}
