/*
 * Immutable description of an audio track that can be turned into a player Format: MIME types,
 * codecs, bitrate, channel count, sample rate, language and an optional Base64 PSSH. The private
 * constructor sets the fields once, and they are read through the getters or toExoFormat.
 */
package com.valsafen.android.internal.exoplayer;

import android.util.Base64;

import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.drm.DrmInitData;

public class AudioTrackFormat {
	
	private AudioTrackFormat(String containerMimeType, String sampleMimeType, String codecs,
			int bitrate, int channelCount, int sampleRate, String language,
			String pssh) {
		this.containerMimeType = containerMimeType;
		this.sampleMimeType = sampleMimeType;
		this.codecs = codecs;
		this.bitrate = bitrate;
		this.channelCount = channelCount;
		this.sampleRate = sampleRate;
		this.language = language;
		this.pssh = pssh;
	}
	
	public int getBitrate() {
		return bitrate;
	}
	
	public int getChannelCount() {
		return channelCount;
	}
	
	public String getCodecs() {
		return codecs;
	}
	
	public String getContainerMimeType() {
		return containerMimeType;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getPssh() {
		return pssh;
	}
	
	public String getSampleMimeType() {
		return sampleMimeType;
	}
	
	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Builds an audio sample Format under the given id. When a PSSH string is present, it is
	 * Base64-decoded (flag 0, the default alphabet) into a single Widevine scheme entry; otherwise
	 * the Format carries no DRM data. A malformed PSSH makes Base64.decode throw
	 * IllegalArgumentException.
	 */
	public Format toExoFormat(String id) {
		DrmInitData drmInitData = null;
		if (pssh != null) {
			drmInitData = new DrmInitData(
					new DrmInitData.SchemeData(C.WIDEVINE_UUID, containerMimeType, Base64.decode(pssh, 0), true)
			);
		}

		return Format.createAudioSampleFormat(
			id,
			containerMimeType,
			codecs,
			bitrate,
			Format.NO_VALUE,
			channelCount,
			sampleRate,
			null,
			drmInitData,
			C.SELECTION_FLAG_DEFAULT,
			language);
	}
	
	private final String containerMimeType;
	private final String sampleMimeType;
	private final String codecs;
	private final int bitrate;
	private final int channelCount;
	private final int sampleRate;
	private final String language;
	private final String pssh;
}
