/*
 * Registry whose two hooks do nothing, so registering only updates the inherited list and notifies
 * callbacks.
 */
package com.valsafen.android.internal.contentprotection.integration;

import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory;
import com.valsafen.android.api.contentprotection.KeySystemId;

public class DefaultContentProtectionIntegrationRegistry extends ContentProtectionIntegrationRegistry {

	@Override
	protected void onBeforeRegister() {

	}

	@Override
	protected void onIntegrationRegistered(String integrationId, KeySystemId keySystem, ContentProtectionIntegrationFactory contentProtectionIntegrationFactory) {

	}

}
