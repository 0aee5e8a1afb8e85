/*
 * The three states a scan can be in: still scanning, succeeded or failed.
 */
package id.lanvira.privypassliveness.ui;

public enum ScanState {
    SCANNING,
    SUCCESS,
    FAILED,
}
