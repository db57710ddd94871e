/*
 * Two opposite conversions, from stream time to content time and from content time back to stream
 * time.
 */
package com.valsafen.android.api.ads.dai;

/**
 * Google DAI: conversion between times of the stitched stream and of the content.
 */
public interface GoogleDai {
    double contentTimeForStreamTime(double streamTime);

    double streamTimeForContentTime(double contentTime);
}
