/*
 * Keeps string values in one RMS record store, each record holding "#id#value". Each public call
 * opens the store, scans its records by number from 1, and closes it again. The static recordStore
 * field is shared, so closeAfterError can close whichever store the failing call opened.
 */
package com.dortavex.runonlne;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Storage {

    private static RecordStore recordStore;
    private static String RECORD_STORE_NAME = "loveSMS_11";
    private Storage() {
    }

    /**
     * Returns the text after the marker in the last record that contains "#id#", "" when no record
     * does, or null if the store throws. Example: a record "#score#42" read with id "score" gives
     * "42".
     */
    public static String readRecord(String id) {
        String str = "";
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            int i = 1;
            while (i <= recordStore.getNumRecords()) {
                String s = "#" + id + "#";
                byte data[] = recordStore.getRecord(i);
                String temp = new String(data);
                if (temp.indexOf(s) >= 0) {
                    temp = temp.substring(temp.indexOf(s) + s.length());
                    str = temp;
                }
                i++;
            }
            recordStore.closeRecordStore();
            return str;
        } catch (RecordStoreException e) {
            closeAfterError();
            return null;
        }
    }

    /**
     * Overwrites every record whose text contains the marker. When none did, c keeps its initial
     * value and a new record is appended instead. Returns "" on success or the exception message
     * on failure.
     */
    public static String saveRecord(String id, String message) {
        String c = "";
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            int i = 1;
            while (i <= recordStore.getNumRecords()) {
                String s = "#" + id + "#";
                byte data[] = recordStore.getRecord(i);
                String temp = new String(data);
                if (temp.indexOf(s) >= 0) {
                    c = "#" + id + "#" + message;
                    recordStore.setRecord(i, c.getBytes(), 0, c.getBytes().length);
                }
                i++;
            }
            recordStore.closeRecordStore();
            if (c == "") {
                return appendRecord(id, message);
            }
            return "";
        } catch (RecordStoreException e) {
            closeAfterError();
            return e.getMessage();
        }
    }

    /**
     * Closes the store that a failed read or write left open; one that is not open stays as it is.
     */
    private static void closeAfterError() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the store again because saveRecord has already closed it before calling here.
     */
    private static String appendRecord(String id, String message) {
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            String c = "#" + id + "#" + message;
            recordStore.addRecord(c.getBytes(), 0, c.getBytes().length);
            recordStore.closeRecordStore();
            return "";
        } catch (RecordStoreException e) {
            closeAfterError();
            return e.getMessage();
        }
    }
}
