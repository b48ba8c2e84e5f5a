// Stand-in for a Zendesk ticket custom field (com.zendesk.sdk.model.CustomField).
package com.zendesk.sdk.model;

public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
