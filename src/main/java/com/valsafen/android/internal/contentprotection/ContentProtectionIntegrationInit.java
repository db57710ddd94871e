/*
 * A record of one registration, fixed at construction, which ContentProtectionBridge lists to the
 * page and matches by id and key system.
 */
package com.valsafen.android.internal.contentprotection;

import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory;
import com.valsafen.android.api.contentprotection.KeySystemId;

/**
 * A registered content protection integration: its id, key system and factory.
 */
public class ContentProtectionIntegrationInit {
    /**
     * Compared exactly, including case, when the page asks for an integration.
     */
    private final String integrationId;
    private final KeySystemId keySystem;
    /**
     * Called once per createIntegration, so each handle on the page gets its own integration
     * instance.
     */
    private final ContentProtectionIntegrationFactory factory;

    public ContentProtectionIntegrationInit(String integrationId, KeySystemId keySystem, ContentProtectionIntegrationFactory factory) {
        this.integrationId = integrationId;
        this.keySystem = keySystem;
        this.factory = factory;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public KeySystemId getKeySystem() {
        return keySystem;
    }

    public ContentProtectionIntegrationFactory getFactory() {
        return factory;
    }
}
