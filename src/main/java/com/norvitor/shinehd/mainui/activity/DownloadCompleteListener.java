package com.norvitor.shinehd.mainui.activity;

/**
 * Told when a download finishes. DownloadHelper's receiver only casts its listener to this type.
 */
public interface DownloadCompleteListener {
}
