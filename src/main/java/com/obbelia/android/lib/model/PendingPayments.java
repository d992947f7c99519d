/*
 * Builds and reads an index of billing records in the PREFS_PENDING SharedPreferences file, so
 * pending payments can be matched by confirm, error or opt-in id. saveAll rewrites the index from
 * all database records as a "count" key plus one key per field and position (id0, confirm0, error0
 * and so on). The readers use the same positions, and findPending turns a matched position into a
 * record loaded by its stored id. The index only reflects the last saveAll, so confirm,
 * reportError and addOptin see only records saved up to then. Each database use is bracketed by
 * getDatabase and release on DatabaseManager.
 */
package com.obbelia.android.lib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obbelia.android.DatabaseManager;
import com.obbelia.android.EditorCompat;

import java.util.ArrayList;

public final class PendingPayments {

    private Context context;

    public PendingPayments(Context ctx) {
        context = ctx;
    }

    /**
     * Returns 0 until saveAll has run.
     */
    public int getPendingCount() {
        SharedPreferences prefs = context.getSharedPreferences("com.obbelia.android.PREFS_PENDING",
                Context.MODE_PRIVATE);
        return prefs.getInt("count", 0);
    }

    public String[] getConfirmIds() {
        return readStrings("confirm");
    }

    public String[] getErrorIds() {
        return readStrings("error");
    }

    public String[] getConfirmPatterns() {
        return readStrings("confirm_pattern");
    }

    public String[] getFailedPatterns() {
        return readStrings("failed_pattern");
    }

    public String[] getOptinIds() {
        return readStrings("optin");
    }

    /**
     * The found record is used directly, so optinId must be present in the opt-in column of the
     * index.
     */
    public void addOptin(final String optinId, final String message) {
        BillingModel payment = findPending(optinId, "optin");
        payment.setMessage(message);
        SQLiteDatabase database = DatabaseManager.getInstance(context.getApplicationContext()).getDatabase();
        payment.save(database);
        DatabaseManager.getInstance(context).release();
    }

    /**
     * Stores status 2 here and 3 in reportError; both do nothing when the id is empty or not
     * indexed.
     */
    public void confirm(String confirmId) {
        setStatus(findPending(confirmId, "confirm"), 2);
    }

    public void reportError(final String errorId) {
        setStatus(findPending(errorId, "error"), 3);
    }

    public BillingModel[] getPendingPayments() {

        SharedPreferences prefs = context.getSharedPreferences("com.obbelia.android.PREFS_PENDING",
                Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        BillingModel[] payments = new BillingModel[count];

        // An empty index returns an empty array without opening the database.
        if (count > 0) {
            SQLiteDatabase db = DatabaseManager.getInstance(context.getApplicationContext()).getDatabase();
            for (int i = 0; i < payments.length; i++) {
                long id = prefs.getLong("id" + i, -1);
                payments[i] = BillingModel.load(db, id);
            }
            DatabaseManager.getInstance(context).release();
        }
        return payments;
    }

    public void saveAll() {
        SQLiteDatabase database = DatabaseManager.getInstance(context.getApplicationContext()).getDatabase();
        ArrayList<BillingModel> payments = BillingModel.loadAll(database);
        DatabaseManager.getInstance(context.getApplicationContext()).release();
        SharedPreferences prefs = context.getSharedPreferences("com.obbelia.android.PREFS_PENDING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Clearing first drops the keys of a longer earlier list, so going from 5 records to 3
        // removes id3, id4 and their fields.
        edit.clear();
        edit.putInt("count", payments.size());
        for (int i = 0; i < payments.size(); i++) {
            BillingModel p = payments.get(i);
            edit.putLong("id" + i, p.getId());
            edit.putString("confirm" + i, p.getConfirmId());
            edit.putString("error" + i, p.getErrorId());
            edit.putString("optin" + i, p.getOptinId());
            edit.putString("confirm_pattern" + i, p.getConfirmPattern());
            edit.putString("failed_pattern" + i, p.getFailedPattern());
        }
        EditorCompat.applyChanges(edit);
    }

    private String[] readStrings(final String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.obbelia.android.PREFS_PENDING",
                Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        String[] a = new String[count];

        // An entry is null where no string was stored for that position, since putString with null
        // removes the key.
        for (int i = 0; i < a.length; i++)
            a[i] = prefs.getString(key + i, null);

        return a;
    }

    private void setStatus(final BillingModel payment, final int status) {
        // The null check means lookups that found nothing are silently ignored.
        if (payment != null) {
            SQLiteDatabase base = DatabaseManager.getInstance(context.getApplicationContext()).getDatabase();
            payment.setStatus(status);
            payment.save(base);
            payment.notifyStatus(context);
            DatabaseManager.getInstance(context.getApplicationContext()).release();
        }
    }

    private BillingModel findPending(final String id, final String column) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String[] ids = readStrings(column);
        int i;
        // This is a linear search, so with duplicate ids the lowest position wins, and null
        // entries never match. For ids {"a", null, "c"} and id "c", i ends at 2 and the record
        // under id2 is loaded.
        for (i = 0; i < ids.length; i++) {
            if (id.equals(ids[i])) {
                break;
            }
    
        }
        // The loop leaves i equal to ids.length only when nothing matched.
        if (i >= ids.length) {
            return null;
        }
    
        SharedPreferences prefs = context.getSharedPreferences("com.obbelia.android.PREFS_PENDING",
                Context.MODE_PRIVATE);
        long databaseId = prefs.getLong("id" + i, -1);
    
        SQLiteDatabase base = DatabaseManager.getInstance(context.getApplicationContext()).getDatabase();
        BillingModel payment = BillingModel.load(base, databaseId);
        DatabaseManager.getInstance(context).release();
        return payment;
    }

}
