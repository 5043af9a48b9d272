package com.beltavex.wifianalyser.sdk.portauthority.async;

/** A running download of the vendor (OUI) list, held by the screens that may start one. */
public class DownloadAsyncTask {
}
