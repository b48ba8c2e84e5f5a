// Stand-in for a Zendesk anonymous identity and its builder
// (com.zendesk.sdk.model.network.AnonymousIdentity).
package com.zendesk.sdk.model.network;

public class AnonymousIdentity implements Identity {
    private String name;
    private String externalId;

    public static class Builder {
        private final AnonymousIdentity identity = new AnonymousIdentity();

        public Builder withNameIdentifier(String name) {
            identity.name = name;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            identity.externalId = externalId;
            return this;
        }

        public Identity build() {
            return identity;
        }
    }
}
