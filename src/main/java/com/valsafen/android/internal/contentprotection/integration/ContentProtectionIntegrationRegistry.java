/*
 * Keeps an ordered list of content protection integrations, each identified by an integration id
 * and a key system, and tells registered callbacks whenever one is added. Registering first calls
 * the subclass hook onBeforeRegister and drops any entry with the same id and key system. It then
 * appends the new entry, calls onIntegrationRegistered, and finally passes the new entry to every
 * callback. Callbacks live in a HashSet, so adding the same callback twice keeps one copy, and the
 * order in which callbacks are called is not fixed.
 */
package com.valsafen.android.internal.contentprotection.integration;

import android.util.Log;

import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory;
import com.valsafen.android.api.contentprotection.KeySystemId;
import com.valsafen.android.internal.contentprotection.ContentProtectionIntegrationInit;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ContentProtectionIntegrationRegistry {
	
	protected List<ContentProtectionIntegrationInit> contentProtectionIntegrationInits = new ArrayList<>();
	protected Set<ResultCallback<ContentProtectionIntegrationInit>> callbacks = new HashSet<>();

	public void addIntegrationInitCallback(ResultCallback<ContentProtectionIntegrationInit> callback) {
		callbacks.add(callback);
	}

	public List<ContentProtectionIntegrationInit> getContentProtectionIntegrationInits() {
		// Returns a copy, so callers cannot change the registry's list; the entries inside it are
		// the same objects.
		return new ArrayList<>(contentProtectionIntegrationInits);
	}

	public void registerContentProtectionIntegration(String integrationId, KeySystemId keySystem, ContentProtectionIntegrationFactory contentProtectionIntegrationFactory) {

		onBeforeRegister();

		// Remove any conflicting integration
		List<ContentProtectionIntegrationInit> initClone = new ArrayList<>(this.contentProtectionIntegrationInits);
		// Iterates a clone because removing from the list being walked could throw
		// ConcurrentModificationException. Both id and key system must match, so the same id with
		// another key system stays as a separate entry.
		for (ContentProtectionIntegrationInit init: initClone) {
			if (init.getIntegrationId().equals(integrationId) && init.getKeySystem().equals(keySystem)) {
				contentProtectionIntegrationInits.remove(init);
				Log.w("ValsaFen Global", "Overwriting an earlier registered integration for " + integrationId + " and " + keySystem + ".");
			}
		}

		ContentProtectionIntegrationInit contentProtectionIntegrationInit = new ContentProtectionIntegrationInit(integrationId, keySystem, contentProtectionIntegrationFactory);
		contentProtectionIntegrationInits.add(contentProtectionIntegrationInit);

		// The subclass hook runs once the list already holds the new entry and before any callback
		// is told.
		onIntegrationRegistered(integrationId, keySystem, contentProtectionIntegrationFactory);

		for (ResultCallback<ContentProtectionIntegrationInit> callback: callbacks) {
			callback.onResult(contentProtectionIntegrationInit);
		}
	}

	protected abstract void onBeforeRegister();
	protected abstract void onIntegrationRegistered(String integrationId, KeySystemId keySystem, ContentProtectionIntegrationFactory contentProtectionIntegrationFactory);

	public void removeIntegrationInitCallback(ResultCallback<ContentProtectionIntegrationInit> callback) {
		callbacks.remove(callback);
	}

}
