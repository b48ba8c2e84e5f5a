// Stand-in for the Zendesk support SDK's configuration (com.zendesk.sdk.network.impl.ZendeskConfig).
// No Zendesk service here: the settings are kept and nothing is sent.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.Identity;

import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private ZendeskFeedbackConfiguration contactConfiguration;
    private List<CustomField> customFields;
    private Identity identity;

    /**
     * The context argument is ignored here, while the Zendesk SDK uses it to set itself up.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public void setContactConfiguration(ZendeskFeedbackConfiguration configuration) {
        this.contactConfiguration = configuration;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
