// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: ExoPlayer's fragmented MP4 extractor.
package com.valsafen.exoplayer2.extractor.mp4;

public class FragmentedMp4Extractor extends com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor {
}
