// Stand-in for the Zendesk contact-form settings base
// (com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration).
package com.zendesk.sdk.feedback.impl;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
}
