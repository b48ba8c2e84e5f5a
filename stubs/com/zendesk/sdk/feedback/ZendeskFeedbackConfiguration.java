// Stand-in for the Zendesk contact-form settings (com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration).
package com.zendesk.sdk.feedback;

public interface ZendeskFeedbackConfiguration {
    String getRequestSubject();
}
