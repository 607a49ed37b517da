/*
 * Checks that the store list follows the database live and that picking a store registers the
 * tablet. Adding store 3 and removing store 2 while the dialog is open change the adapter's count
 * and order. Clicking the row for store 3 then does four things: it writes a tablet entry under
 * that store keyed by the device id, saves the device and store in the shared preferences, shows
 * the store name and closes the dialog.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.ht507.rodelagencuestas.classes.StoreClass;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class StoreSelectionTest extends SurveyTestCase {

    @Test
    public void storesAreListedLiveAndTheChosenOneIsRegistered() throws Exception {
        MainActivity main = launch();
        signIn(main, ACCOUNT, PASSWORD);
        ListView stores = main.recommendDialog.findViewById(R.id.lvStores);
        // The database starts with two stores.
        assertEquals(2, stores.getAdapter().getCount());

        Map<String, Object> store = new HashMap<>();
        store.put("id", "3");
        store.put("store", "Tienda Sur");
        FirebaseDatabase.getInstance().getReference().child("prod/surveys/config/stores/3").setValue(store);
        idle();
        assertEquals(3, stores.getAdapter().getCount());
        FirebaseDatabase.getInstance().getReference().child("prod/surveys/config/stores/2").setValue(null);
        idle();
        assertEquals(2, stores.getAdapter().getCount());
        // With store 2 removed, the list goes from ids 1, 2, 3 to ids 1 and 3, so store 3 moves up
        // to row 1.
        assertEquals("3", ((StoreClass) stores.getAdapter().getItem(1)).getId());

        stores.performItemClick(stores.getAdapter().getView(1, null, stores), 1, 1);
        idle();

        // The tablet entry sits under the store id and then the device id.
        Map<?, ?> tablet = (Map<?, ?>) read("prod/surveys/config/tablets/3/" + DEVICE);
        assertEquals("3", tablet.get("storeID"));
        assertEquals("Tienda Sur", tablet.get("store"));
        assertEquals(DEVICE, tablet.get("deviceID"));
        SharedPreferences preferences = app.getSharedPreferences("com.ht507.rodelagencuestas", Context.MODE_PRIVATE);
        assertEquals(DEVICE, preferences.getString("id", ""));
        assertEquals("Tienda Sur", preferences.getString("store", ""));
        assertEquals("3", preferences.getString("storeid", ""));
        assertEquals("Tienda Sur", ((TextView) main.findViewById(R.id.tvStore)).getText().toString());
        assertFalse(main.recommendDialog.isShowing());
    }
}
